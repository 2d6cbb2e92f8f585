package observers

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment

/**
 * Written from its caller: watches the breathing duration while the presets sheet is open and marks
 * the sheet once the duration differs from [openedWith], the one it opened with.
 */
class DurationObserver(
    private val sheet: BelreniaDefaultTimerBottomSheetDialogFragment,
    private val kind: Int,
    private val openedWith: String,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        sheet.isTimerSelected = value as String? != openedWith
    }
}
