package app.sheets

import app.ui.ValueChangeListener
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment

class TimerValueListener(
    val fragment: MainTimerBottomSheetDialogFragment,
    val mode: Int
) : ValueChangeListener {
    override fun onValueChanged(value: Int) {
        when (mode) {
            0 -> {
                fragment.selectedHours = value
                // Only saved outside belrenia mode, so a belrenia choice never overwrites the
                // stored fade-out hours.
                if (!fragment.belreniaMode) {
                    fragment.sharedPreferencesManager.putInt(
                        fragment.selectedHours,
                        "FADE_OUT_TIMER_HOURS"
                    )
                }
                // Runs after selectedHours is set, so the refresh uses the new value.
                fragment.updateTimerAlpha()
            }
            else -> {
                fragment.selectedMinutes = value
                // Same rule for minutes: belrenia selections are never persisted.
                if (!fragment.belreniaMode) {
                    fragment.sharedPreferencesManager.putInt(
                        fragment.selectedMinutes,
                        "FADE_OUT_TIMER_MINUTES"
                    )
                }
                fragment.updateTimerAlpha()
            }
        }
    }
}
