/*
 * Handles the belrenia and session timer sheet's buttons, chosen by mode. Mode 0 leaves the sheet.
 * Mode 1 checks the picked hours and minutes and hands them to a fragment callback or the view
 * model, then dismisses. Modes 2 and above move focus between the two text fields. Mode 1 reads
 * hoursPicked and minutesPicked as the value-change and key listeners left them.
 */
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
                // With a not-saved callback set, dismiss still runs after it. The default timer
                // sheet opens only without that callback and for the breathing duration.
                if (fragment.toStartNotSaved != null) {
                    fragment.toStartNotSaved?.invoke()
                    fragment.dismiss()
                } else {
                    if (fragment.isCreatingBelreniaTimerDuration) {
                        val defaultTimer = BelreniaDefaultTimerBottomSheetDialogFragment()
                        // Open the default timer sheet through a back-stack transaction
                        val transaction = fragment.parentFragmentManager.beginTransaction()
                        transaction.remove(fragment)
                        transaction.add(defaultTimer, defaultTimer.tag)
                        transaction.addToBackStack(null)
                        transaction.commit()
                        fragment.dismissAllowingStateLoss()
                    }
                    // Runs on every path without the not-saved callback, whether or not the
                    // default timer sheet was opened.
                    fragment.dismiss()
                }
            }
            1 -> {
                val selectedHours = fragment.hoursPicked
                // With both pickers at zero there is no duration, so a toast asks for a selection
                // and the sheet stays open.
                if (selectedHours == 0L && fragment.minutesPicked == 0L) {
                    (fragment.activity as? MainActivity)?.showToast(
                        fragment.getString(R.string.select_timer),
                    )
                } else {
                    fragment.isBelowSession = true
                    if (!fragment.isCreatingSession) {
                        val hourSeconds = selectedHours * 3600
                        val minuteSeconds = fragment.minutesPicked * 60
                        val totalSeconds = hourSeconds + minuteSeconds
                        // Example: 1 h 30 min gives 3600 + 1800 = 5400 seconds, so 90 minutes is
                        // tracked. A zero total would be tracked as 2.
                        val actualMinutes = if (totalSeconds > 0) totalSeconds / 60 else 2L
                        val timerType = if (fragment.isCreatingBelreniaTimerDuration) "belrenia" else "session"
                        fragment.mixpanelWrapper.track(
                            "timer_set",
                            mapOf(
                                "timer_duration_minutes" to actualMinutes,
                                "timer_type" to timerType,
                            ),
                        )
                        val hours = fragment.hoursPicked
                        // Builds the label for the view model. For example, 2 h 15 min gives "2
                        // hours 15 min", 1 h gives "1 hour", and 0 h 45 min gives "45 min".
                        val text = when {
                            hours > 0 && fragment.minutesPicked > 0 -> "$hours hour${if (hours > 1) "s" else ""} ${fragment.minutesPicked} min"
                            hours > 0 -> "$hours hour${if (hours > 1) "s" else ""}"
                            fragment.minutesPicked > 0 -> "${fragment.minutesPicked} min"
                            else -> "2 min"
                        }
                        // The label is used only on the belrenia path. A session timer of 1 h 30
                        // min is sent as (3600, 1800).
                        if (!fragment.isCreatingBelreniaTimerDuration) {
                            // Session timers receive both parts in seconds
                            fragment.toDefaultBelreniaPage?.invoke(Pair(hourSeconds.toInt(), minuteSeconds.toInt()))
                        } else {
                            fragment.viewModel.setDuration(text, true)
                        }
                    } else {
                        // When creating a session, the raw picker values go out with 0 first, so 1
                        // h 30 min becomes (0, 1, 30). No tracking event or label is produced.
                        fragment.toStartSession?.invoke(Triple(0, selectedHours.toInt(), fragment.minutesPicked.toInt()))
                    }
                    fragment.dismiss()
                }
            }
            // Mode 2 focuses the scrollView field, and any other mode focuses guideView. Binding
            // must be set.
            2 -> fragment.binding!!.scrollView.requestFocus()
            else -> fragment.binding!!.guideView.requestFocus()
        }
    }
}
