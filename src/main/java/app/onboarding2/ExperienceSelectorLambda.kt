/*
 * Hands back the hosting activity's view-model store, default creation extras or default provider
 * factory. The action code given at construction picks which one; any code above 1 gives the
 * factory.
 */
package app.onboarding2

import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment

// Returns one of three values from fragment.a0(), chosen by [action].
class ExperienceSelectorLambda(
    private val fragment: ExperienceWithBinauralBeatsFragment,
    private val action: Int,
) : Function0<Any?> {
    /**
     * requireActivity throws when the fragment is not attached, so this must be invoked only while
     * it is attached.
     */
    override fun invoke(): Any? =
        when (action) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
}
