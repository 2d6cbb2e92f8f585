package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment

class TimerViewModelGetter(
    val fragment: MainTimerBottomSheetDialogFragment,
    val mode: Int
) : Function0<Any> {
    /**
     * Any mode other than 0 or 1 falls back to e().
     */
    override fun invoke(): Any {
        return when (mode) {
            0 -> fragment.a0().j()
            1 -> fragment.a0().f()
            else -> fragment.a0().e()
        }
    }
}
