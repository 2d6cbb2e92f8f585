/*
 * Routes a tap on the belrenia screen to one of four actions, chosen by the id given at
 * construction. Id 0 handles the timer button and picks one of several sheets from the activity's
 * state and the view model values. Id 1 opens the sound sheet. Id 2 steps forward through the
 * fragment's exercises and any other id steps backward, both wrapping around at the ends. The
 * listener keeps no state of its own beyond the fragment and id: every decision reads the current
 * values of the fragment, its view models and MainActivity at click time.
 */
package app.ui.callbacks

import android.view.View
import app.analytics.SessionState
import app.viewmodel.PlayIconState
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.BelreniaFragment

/**
 * Click handlers of [BelreniaFragment]; [id] selects timer, sound, next or previous pattern.
 */
class BelreniaClickListener(val fragment: BelreniaFragment, val id: Int) : View.OnClickListener {
    /**
     * The clicked view v is ignored, so each button needs its own instance with the matching id.
     */
    override fun onClick(v: View?) {
        when (id) {
            // The checks run in this order: finished session, then inactive timer, then the
            // active-timer cases. The first test needs all three conditions, so a finished session
            // without the restart icon falls through to the timer-active check.
            0 -> {
                // A finished session reopens the Play Page sheet instead of the timer.
                if ((fragment.activity as? MainActivity)?.audioFocusState == 3 &&
                    fragment.subscriptionViewModel.playPauseIconLive.value == PlayIconState.RESTART_ICON &&
                    fragment.subscriptionViewModel.sessionStateLive.value == SessionState.IS_FINISHED
                ) {
                    (fragment.activity as? MainActivity)?.showPlayPageSheet(show = true)
                } else if (fragment.belreniaViewModel.isTimerActive.value != true) {
                    // The != true test treats a null isTimerActive the same as false, so the
                    // picker also opens before the timer state is known.
                    val bottomSheetDialogFragment = BelreniaDefaultTimerBottomSheetDialogFragment()
                    // Both timer-picker paths report the choice through
                    // BelreniaFragmentCallback(fragment, 0).
                    bottomSheetDialogFragment.setTimerSelectedListener(BelreniaFragmentCallback(fragment, 0))
                    bottomSheetDialogFragment.show(fragment.parentFragmentManager, bottomSheetDialogFragment.tag)
                } else {
                    // If autoplay is pending (top bar hidden), allow adding more time directly
                    if ((fragment.activity as? MainActivity)?.isAutoplayPending == true) {
                        // A pending autoplay is checked before audioFocusState, so the picker
                        // opens even when that state is 3.
                        val bottomSheetDialogFragment = BelreniaDefaultTimerBottomSheetDialogFragment()
                        bottomSheetDialogFragment.setTimerSelectedListener(BelreniaFragmentCallback(fragment, 0))
                        bottomSheetDialogFragment.show(fragment.parentFragmentManager, bottomSheetDialogFragment.tag)
                    } else if ((fragment.activity as? MainActivity)?.audioFocusState == 3) {
                        // Manual belrenia running: open the Play Page sheet so timer controls are available
                        (fragment.activity as? MainActivity)?.showPlayPageSheet(show = true)
                    } else {
                        // This sheet uses the activity's fragment manager under a fixed tag rather
                        // than parentFragmentManager; if the fragment has no activity, nothing is
                        // shown.
                        fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                            val bottomSheetDialogFragment = CurrentlyPlayingTimerManagerBottomSheetDialogFragment()
                            bottomSheetDialogFragment.show(fragmentManager, "currentlyPlayingTimerManager")
                        }
                    }
                }
            }
            1 -> {
                val bottomSheetDialogFragment = BelreniaSoundBottomSheetDialogFragment()
                bottomSheetDialogFragment.show(fragment.parentFragmentManager, bottomSheetDialogFragment.tag)
            }
            // Taps are dropped while a tab change is in progress, and the emptiness check keeps
            // the modulo below from dividing by zero.
            2 -> {
                // Next pattern, wrapping around
                if (!fragment.isTabChanging && fragment.exercises.isNotEmpty()) {
                    // With 4 exercises and selectedPosition 3, this selects (3 + 1) % 4 = 0.
                    fragment.selectTab((fragment.selectedPosition + 1) % fragment.exercises.size)
                }
            }
            else -> {
                // Previous pattern, wrapping around
                if (!fragment.isTabChanging && fragment.exercises.isNotEmpty()) {
                    val previous = fragment.selectedPosition - 1
                    // Adding the size before the modulo keeps the index non-negative: from
                    // position 0 with 4 exercises it gives (4 - 1) % 4 = 3.
                    fragment.selectTab((fragment.exercises.size + previous) % fragment.exercises.size)
                }
            }
        }
    }
}
