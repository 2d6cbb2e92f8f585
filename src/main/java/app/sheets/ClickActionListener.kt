/*
 * Handles clicks in the main timer bottom sheet, with the constructor id choosing the action. Ids
 * 0 and 1 step the fade-out duration down or up within 0 to 15. Each step keeps fadeOutDuration,
 * the view model's breathCycleCount and the FADE_OUT_TIMER_DURATION preference in step, then
 * refreshes the label. Ids 2 and 3 focus the hour and minute inputs, 4 opens the fade-out sound
 * sheet and 5 dismisses. Any other id confirms the timer from the selected hours and minutes.
 */
package app.sheets

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

class ClickActionListener(
    val fragment: MainTimerBottomSheetDialogFragment,
    val id: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (id) {
            0 -> {
                val bottomSheet = fragment as MainTimerBottomSheetDialogFragment
                // At 0 nothing changes, but the label below is still rewritten.
                if (bottomSheet.fadeOutDuration > 0) {
                    bottomSheet.fadeOutDuration--
                    bottomSheet.viewModel.breathCycleCount.value = bottomSheet.fadeOutDuration
                    bottomSheet.sharedPreferencesManager.putInt2(
                        bottomSheet.fadeOutDuration,
                        "FADE_OUT_TIMER_DURATION"
                    )
                }
                bottomSheet.binding?.durationLabel?.text =
                    bottomSheet.getString(R.string.time_until_fade_out_begins, bottomSheet.fadeOutDuration)
            }

            1 -> {
                val bottomSheet = fragment as MainTimerBottomSheetDialogFragment
                // At 15 the value stays put, but the label is still refreshed.
                if (bottomSheet.fadeOutDuration < 15) {
                    bottomSheet.fadeOutDuration++
                    bottomSheet.viewModel.breathCycleCount.value = bottomSheet.fadeOutDuration
                    bottomSheet.sharedPreferencesManager.putInt2(
                        bottomSheet.fadeOutDuration,
                        "FADE_OUT_TIMER_DURATION"
                    )
                }
                bottomSheet.binding?.durationLabel?.text =
                    bottomSheet.getString(R.string.time_until_fade_out_begins, bottomSheet.fadeOutDuration)
            }

            2 -> {
                val bottomSheet = fragment as MainTimerBottomSheetDialogFragment
                bottomSheet.binding?.hoursEdit?.requestFocus()
            }

            3 -> {
                val bottomSheet = fragment as MainTimerBottomSheetDialogFragment
                bottomSheet.binding?.minutesEdit?.requestFocus()
            }

            4 -> {
                val bottomSheetDialog = FadeOutSoundBottomSheetDialogFragment()
                // The new sheet is shown on the timer sheet's parent fragment manager, so it sits
                // alongside the timer sheet rather than inside it.
                bottomSheetDialog.show(fragment.parentFragmentManager, bottomSheetDialog.tag)
            }

            5 -> {
                val fragment = fragment as BottomSheetDialogFragment
                fragment.dismiss()
            }

            else -> {
                val bottomSheet = fragment as MainTimerBottomSheetDialogFragment

                // For example, 1 hour and 30 minutes gives 3600 + 1800 = 5400 seconds.
                val totalSeconds = bottomSheet.selectedHours * 3600 + bottomSheet.selectedMinutes * 60

                // With no time chosen, a message shows for 2000 ms and the sheet stays open.
                if (totalSeconds == 0) {
                    bottomSheet.fadeOutAnimator?.showMessage(2000L, bottomSheet.getString(R.string.please_set_a_timer))
                } else {
                    // Whole minutes for tracking, for example 5400 / 60 = 90.
                    val durationMinutes = totalSeconds / 60

                    val timerType = if (bottomSheet.belreniaMode) "belrenia" else "main"

                    bottomSheet.timerHelper?.track(
                        "timer_set",
                        mapOf(
                            "timer_duration_minutes" to durationMinutes,
                            "timer_type" to timerType,
                        )
                    )

                    if (bottomSheet.belreniaMode) {
                        val hours = bottomSheet.selectedHours
                        val minutes = bottomSheet.selectedMinutes

                        // For example, 2 hours and 5 minutes gives "2 hours 5 min", and 1 hour
                        // alone gives "1 hour". "2 min" is used only when neither value is
                        // positive.
                        val timerDisplay = when {
                            hours > 0 && minutes > 0 -> "$hours hour${if (hours > 1) "s" else ""} $minutes min"
                            hours > 0 -> "$hours hour${if (hours > 1) "s" else ""}"
                            minutes > 0 -> "$minutes min"
                            else -> "2 min"
                        }

                        bottomSheet.viewModel.setDuration(timerDisplay, true)

                        bottomSheet.dismiss()
                    } else {
                        // The multiplication is done in Long, so 5400 s becomes 5,400,000 ms
                        // without Int overflow. The same value is passed as both arguments.
                        val timerDurationMillis = totalSeconds.toLong() * 1000
                        (bottomSheet.activity as? MainActivity)?.startFadeOutTimer(
                            timerDurationMillis,
                            timerDurationMillis
                        )
                        bottomSheet.dismiss()
                    }
                }
            }
        }
    }
}
