/*
 * Supplies activity-scoped view model parts by variant. Variant 0 returns the store, 1 the
 * creation extras, and any other value the factory, so view models built from them are shared with
 * the activity.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment

internal class FadeOutSoundLazyProvider(
    private val fragment: FadeOutSoundBottomSheetDialogFragment,
    private val variant: Int,
) : () -> Any {
    override operator fun invoke(): Any =
        when (variant) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
}
