package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment

/**
 * Supplies one of three values from the fragment's host, chosen by the mode:
 * 0 = j()
 * 1 = f()
 * else = e()
 */
internal class BelreniaSettingsSupplier(
    private val fragment: BelreniaAndSessionTimerBottomSheetDialogFragment,
    private val mode: Int,
) : () -> Any? {
    /**
     * The host is fetched through requireActivity() on every call, so each invoke reads the current value. Mode
     * stays fixed.
     */
    override fun invoke(): Any? = when (mode) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
