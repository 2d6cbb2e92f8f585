package navigation

import androidx.activity.OnBackPressedCallback
import com.project.rbxproject.Onboarding.AdConsentFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.ui.fragments.WhatsNewFragment
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import com.project.rbxproject.ui.fragments.OnBecomePremiumFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import androidx.navigation.fragment.findNavController

/**
 * Back handling of several screens, selected by [kind]: 1 is the breathing play page's back, 2 dismisses the purchase
 * celebration as its timer does, 4 leaves the session beat search, 5 closes what's new (and stores it as seen), 7
 * swallows back while the consent sheet is locked open, 8 is the onboarding host's back.
 * Every kind handles back from the start but 7, which its sheet enables while locked open; the callers' third
 * argument (false for kinds 2, 4 and 5) does not turn a handler off.
 */
class NavigationCallback(
    private val kind: Int,
    private val target: Any,
    @Suppress("UNUSED_PARAMETER") flag: Boolean = false,
) : OnBackPressedCallback(kind != 7) {

    override fun handleOnBackPressed() {
        when (kind) {
            1 -> (target as BelreniaPlayPageFragment).handleBackPressed()
            2 -> (target as OnBecomePremiumFragment).showReviewPrompt()
            4 -> (target as SessionBeatSearchFragment).run { exitReason = "back_press"; findNavController().navigateUp() }
            5 -> (target as WhatsNewFragment).dismissWhatsNew()
            7 -> Unit
            8 -> (target as OnboardingActivity).handleBackNavigation()
        }
    }
}
