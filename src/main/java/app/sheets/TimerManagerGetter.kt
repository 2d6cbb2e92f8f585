package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment

/**
 * Returns one of three values of the fragment's hosting activity, chosen by [kind].
 */
class TimerManagerGetter(
    val fragment: CurrentlyPlayingTimerManagerBottomSheetDialogFragment,
    val kind: Int,
) : () -> Any? {
    /**
     * Kind 0 returns j(), kind 1 returns f(), and any other kind returns e(). The value is read
     * again on each call.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
}
