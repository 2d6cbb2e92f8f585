/*
 * Holds the welcome screen for three seconds, then settles the onboarding copy variant while the
 * ad tracking wait runs alongside it. Finally it opens MainActivity with a fade-in and finishes
 * the welcome activity.
 */
package app.playback

import android.app.ActivityOptions
import android.content.Intent
import app.copy.OnboardingCopy
import app.copy.OnboardingRemoteState
import app.copy.OnboardingSaver
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.WelcomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun CoroutineScope.welcomeLaunchTask(activity: WelcomeActivity) {
    delay(3_000L)
    val adTrackingDelay = async { adTrackingDelayTask(activity) }

    // Resolve the onboarding copy variant unless onboarding is done or a variant is already stored.
    val useCopyVariant = if (activity.sharedPreferencesManager.isOnboardingCompleted()) {
        false
    } else if (activity.sharedPreferencesManager.getString(KEY, null)
            .isNullOrEmpty()
    ) {
        OnboardingCopy.awaitSnapshot(1_500L)
    } else {
        false
    }
    OnboardingSaver.save(activity.sharedPreferencesManager, useCopyVariant)
    OnboardingRemoteState.scheduleRefresh(activity.sharedPreferencesManager, useCopyVariant)

    // Both waits must finish before the transition starts.
    adTrackingDelay.await()
    val options = ActivityOptions.makeCustomAnimation(
        activity,
        R.anim.fade_in,
        0,
    )
    activity.startActivity(Intent(activity, MainActivity::class.java), options.toBundle())
    activity.finish()
}
/**
 * This is the preference key, and a missing or empty value under it triggers the variant lookup.
 */
val KEY = "ONBOARDING_COPY_VARIANT_ID"
