/*
 * Wraps an onboarding activity as a no-argument function returning its default view-model factory
 * when accessorType is 0, its store for 1, and creation extras otherwise.
 */
package app.onboarding2

import com.project.rbxproject.Onboarding.OnboardingActivity

/** Producers that read values from OnboardingActivity, selected by [accessorType]. */
class ActivityAccessor(
    val activity: OnboardingActivity,
    val accessorType: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (accessorType) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
