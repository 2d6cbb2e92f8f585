package actions

import com.project.rbxproject.Onboarding.AdConsentFragment

/** What runs once the consent sheet has slid back, selected by [kind]: 1 scrolls to the customize section. */
class FragmentAction(private val kind: Int, private val target: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> AdConsentFragment.scrollToCustomize(target as AdConsentFragment)
        }
    }
}
