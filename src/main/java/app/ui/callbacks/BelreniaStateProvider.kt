/*
 * Lazily supplies one piece of the hosting activity's view-model setup to the Belrenia fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BelreniaFragment

/**
 * Supplies the activity's view model store, creation extras or factory, chosen by [index].
 */
class BelreniaStateProvider(
    private val belreniaFragment: BelreniaFragment,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices 0–2 and 3–5 map the same way, and any other index falls back to the factory.
        // requireActivity throws if the fragment is detached.
        return when (index) {
            0, 3 -> belreniaFragment.requireActivity().viewModelStore
            1, 4 -> belreniaFragment.requireActivity().defaultViewModelCreationExtras
            2, 5 -> belreniaFragment.requireActivity().defaultViewModelProviderFactory
            else -> belreniaFragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
