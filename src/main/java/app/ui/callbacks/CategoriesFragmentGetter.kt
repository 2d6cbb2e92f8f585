/*
 * Returns one value tied to a categories fragment, chosen by a fixed index: the host activity's
 * ViewModel store, creation extras or factory for 0 to 2, and the fragment itself for any other
 * index.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CategoriesFragment

class CategoriesFragmentGetter(
    private val fragment: CategoriesFragment,
    private val index: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (index) {
            0 -> {
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when invoked.
                fragment.requireActivity().viewModelStore
            }
            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            2 -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
            3 -> {
                fragment
            }
            else -> {
                fragment
            }
        }
    }
}
