package app.playback

import android.content.Context
import app.copy.CopyScreen
import app.copy.UpgradeCopyManager
import app.home.model.PaywallDoor
import app.repository.SubscriptionRepository
import app.sound.model.FadeOutSoundDataObject
import com.google.android.gms.internal.measurement.J1
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

/**
 * Syncs the Premium tab's visibility with the supplied [premium] flag: the tab is shown
 * on the free tier and hidden for premium users.
 */
class PremiumTabUpdater(
    private val activity: MainActivity,
    private val premium: Boolean,
) {
    suspend fun invoke() {
        // Track when this user first went non-pro.
        if (!premium) {
            // Zero means no start time is stored, so only the first non-premium call records the
            // time and later calls keep it.
            if (activity.sharedPreferencesManager.getLong("FIRST_NON_PRO_AT", 0L) == 0L) {
                // putLong2 takes the value first and the key second.
                activity.sharedPreferencesManager.putLong2(System.currentTimeMillis(), "FIRST_NON_PRO_AT")
            }
        } else {
            val firstNonProAt = activity.sharedPreferencesManager.getLong("FIRST_NON_PRO_AT", 0L)
            if (firstNonProAt != 0L) {
                val timeWithoutPremium = System.currentTimeMillis() - firstNonProAt
                val subRepoNow = activity.subscriptionRepository
                val hasProOverride = (subRepoNow as SubscriptionRepository).hasProAccessWithoutOverride()
                // The reset runs only when at least 300,000 ms (5 minutes) have passed without
                // premium and hasProAccessWithoutOverride is true.
                if (timeWithoutPremium >= 5 * 60 * 1000L && hasProOverride) {
                    // Reset the fade-out timer sound if a bell sound was selected
                    val fadeOutSound = activity.sharedPreferencesManager.getString("FADE_OUT_TIMER_SOUND_NAME", "None")
                    if (fadeOutSound != null && FadeOutSoundDataObject.bellSoundNames.contains(fadeOutSound)) {
                        activity.sharedPreferencesManager.putString("FADE_OUT_TIMER_SOUND_NAME", "None")
                    }

                    // Reset Belrenia Timer sound if it's a forbidden sound
                    val currentBreathSound = activity.sessionViewModel.soundName.value
                        ?: activity.sharedPreferencesManager.getString("BELRENIA_SOUND_SETTING", "Breathing")

                    // The live view-model sound takes priority over the stored setting, and a name
                    // in categoryNames is switched back to Breathing.
                    if (currentBreathSound != null && FadeOutSoundDataObject.categoryNames.contains(currentBreathSound)) {
                        val sessionViewModel = activity.sessionViewModel
                        val soundName = sessionViewModel.soundName
                        // Skips the view-model and preference writes when the sound is already
                        // Breathing.
                        if (soundName.value != "Breathing") {
                            soundName.value = "Breathing"
                            sessionViewModel.prefs.putString("BELRENIA_SOUND_SETTING", "Breathing")
                        }
                    }
                }
                // Cleared whenever a stored time is found, even if the 5-minute check failed, so
                // the next non-premium period starts a new count.
                activity.sharedPreferencesManager.putLong2(0L, "FIRST_NON_PRO_AT")
            }
        }

        activity.maybeStartIsochronic(premium, false)

        val nav = activity.binding.promoPanel as BottomNavigationView
        val menu = nav.menu
        // Null when the menu has no premium item, and then every step below does nothing.
        val premiumItem = menu?.findItem(R.id.premiumFragment)
        // If premium still visible, gone
        if (premiumItem != null && premiumItem.isVisible && premium) {
            // Visibility changes only when it disagrees with premium, so repeated calls with the
            // same flag change nothing.
            premiumItem.isVisible = false
            // If premium not visible, but not premium, show
        } else if (premiumItem != null && !premiumItem.isVisible && !premium) {
            premiumItem.isVisible = true
        }

        if (premiumItem != null && !premium) {
            // premiumTabCopy acts as a once-only guard: the copy is resolved and passed to J1.u only
            // on the first non-premium call that finds it null.
            if (activity.premiumTabCopy == null) {
                val copy = UpgradeCopyManager.resolveCopy(activity, CopyScreen.PREMIUM_TAB_LABEL)
                activity.premiumTabCopy = copy
                val termsSource = activity.upgradeCopyEntryTerms
                val viewerHoldsPremium = { activity.userSub?.hasAccess == true }
                val mixpanelWrapper = activity.mixpanelWrapper
                // Tab title as it was before the copy is applied
                val title = premiumItem.title
                J1.u(
                    activity,
                    copy,
                    termsSource,
                    PaywallDoor.THROUGH_THE_PAYWALL_ROUTE,
                    viewerHoldsPremium,
                    mixpanelWrapper,
                    { _: app.home.model.TermsState -> title?.toString() },
                )
            }
        }
    }

}
