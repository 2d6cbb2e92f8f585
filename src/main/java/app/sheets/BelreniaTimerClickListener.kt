package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

class BelreniaTimerClickListener(
    private val fragment: BelreniaAndSessionTimerBottomSheetDialogFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // With hasReturnAction set, l0 still runs when returnAction is null. The default
                // timer sheet opens only without a return action and with isBelrenia.
                if (fragment.hasReturnAction) {
                    val action = fragment.returnAction
                    if (action != null) {
                        action.target.onTimerSheetClosed(action.argument)
                    }
                    fragment.l0()
                } else {
                    if (fragment.isBelrenia) {
                        val defaultTimer = BelreniaDefaultTimerBottomSheetDialogFragment()
                        // Open the default timer sheet through a back-stack transaction
                        val transaction = n0.a_2(fragment.v())
                        transaction.j(fragment)
                        transaction.h(0, defaultTimer, defaultTimer.V, 1)
                        transaction.c(null)
                        transaction.f()
                        fragment.m0()
                    }
                    fragment.l0()
                }
            }
            1 -> {
                val selectedHours = fragment.hours
                // Zero hours and zero minutes only shows a toast; the sheet stays open and nothing
                // is saved.
                if (selectedHours == 0L && fragment.minutes == 0L) {
                    (fragment.activity as? MainActivity)?.showToast(
                        fragment.getString(R.string.select_timer),
                    )
                } else {
                    fragment.timerConfirmed = true
                    if (!fragment.rawTimeMode) {
                        val hourSeconds = selectedHours * 3600
                        val minuteSeconds = fragment.minutes * 60
                        val totalSeconds = hourSeconds + minuteSeconds
                        // Example: 1 hour 30 minutes gives 3600 + 1800 = 5400 seconds, tracked as
                        // 90 minutes.
                        val actualMinutes = if (totalSeconds > 0) totalSeconds / 60 else 2L
                        val timerType = if (fragment.isBelrenia) "belrenia" else "session"
                        fragment.mixpanelWrapper.track(
                            "timer_set",
                            mapOf(
                                "timer_duration_minutes" to actualMinutes,
                                "timer_type" to timerType,
                            ),
                        )
                        val hours = fragment.hours
                        val text = when {
                            // Only hours above 1 get the plural: 1 hour 5 min gives "1 hour 5
                            // min", 2 hours gives "2 hours".
                            hours > 0 && fragment.minutes > 0 -> "$hours hour${if (hours > 1) "s" else ""} ${fragment.minutes} min"
                            hours > 0 -> "$hours hour${if (hours > 1) "s" else ""}"
                            fragment.minutes > 0 -> "${fragment.minutes} min"
                            else -> "2 min"
                        }
                        if (!fragment.isBelrenia) {
                            // Session timers receive both parts in seconds
                            fragment.timerCallback?.onTimerSet(hourSeconds, minuteSeconds)
                        } else {
                            fragment.viewModelDelegate.value.setDuration(text, true)
                        }
                    } else {
                        // Raw time mode passes the picker values unconverted, not seconds, and
                        // tracks no event.
                        fragment.timerCallback?.onTimerSet(selectedHours, fragment.minutes)
                    }
                    fragment.l0()
                }
            }
            // Modes 2 and 3 only move focus, to scrollView or guideView.
            2 -> fragment.binding!!.scrollView.requestFocus()
            else -> fragment.binding!!.guideView.requestFocus()
        }
    }
}
