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
     * The host is fetched through a0() on every call, so each invoke reads the current value. Mode
     * stays fixed.
     */
    override fun invoke(): Any? = when (mode) {
        0 -> fragment.a0().j()
        1 -> fragment.a0().f()
        else -> fragment.a0().e()
    }
}
