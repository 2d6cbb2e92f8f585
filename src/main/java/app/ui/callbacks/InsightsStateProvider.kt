/*
 * Lazily supplies one piece of the hosting activity's view-model setup to the Insights fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.InsightsFragment

/**
 * Supplies the activity's view model store, creation extras or factory, chosen by [index].
 */
class InsightsStateProvider(
    private val insightsFragment: InsightsFragment,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices 0–2 and 3–5 return the same objects, and other indices get the factory.
        // requireActivity throws once the fragment is detached.
        return when (index) {
            0, 3 -> insightsFragment.requireActivity().viewModelStore
            1, 4 -> insightsFragment.requireActivity().defaultViewModelCreationExtras
            2, 5 -> insightsFragment.requireActivity().defaultViewModelProviderFactory
            else -> insightsFragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
