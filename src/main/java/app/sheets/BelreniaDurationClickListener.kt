package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment

/**
 * Belrenia duration button click listener.
 *
 * Mode 0: applies the viewmodel's current timerDuration value (default "2 min"),
 * not marked as custom, and dismisses the dialog.
 *
 * Mode 1: restores the viewmodel's timerDuration and customTimeSet from the
 * stored settings, then dismisses the dialog.
 */
internal class BelreniaDurationClickListener(
    private val fragment: BelreniaDefaultTimerBottomSheetDialogFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // A null current value falls back to "2 min", the same default used for the stored
                // setting.
                val duration = fragment.viewModel.timerDuration.d() ?: "2 min"
                fragment.viewModel.setDuration(duration, false)
                fragment.l0()
            }
            else -> {
                // The persisted values are written back into the viewmodel, replacing any change
                // made in the sheet, before l0().
                fragment.viewModel.let { vm ->
                    val prefs = vm.prefs
                    // The elvis covers getString's nullable return, so both a missing key and a
                    // stored null give "2 min".
                    vm.timerDuration.i(prefs.getString("BELRENIA_TIMER_DURATION_SETTING", "2 min") ?: "2 min")
                    vm.customTimeSet.i(prefs.getBoolean("BELRENIA_DURATION_CUSTOM_TIME_SET_BOOLEAN", false))
                }
                fragment.l0()
            }
        }
    }
}
