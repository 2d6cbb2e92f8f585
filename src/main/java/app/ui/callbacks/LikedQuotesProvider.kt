/*
 * Returns the hosting activity's ViewModel store for index 0, its default creation extras for 1,
 * and its default factory for any other index; requireActivity throws if the fragment is detached.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.LikedQuotesFragment

class LikedQuotesProvider(
    private val fragment: LikedQuotesFragment,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
