/*
 * Returns activity-scoped view model parts. Variants 0, 3, 6, 9 and 12 return the store, 1, 4, 7,
 * 10 and 13 the creation extras, and any other value the factory. The result is unchecked-cast to
 * T, so a mismatched T fails only where the value is used.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class PlayPageLazyProvider<T>(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val variant: Int,
) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): T =
        when (variant) {
            0, 3, 6, 9, 12 -> fragment.requireActivity().viewModelStore
            1, 4, 7, 10, 13 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        } as T
}
