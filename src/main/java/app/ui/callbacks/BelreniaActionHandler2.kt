/*
 * Runs one of four actions on a `BelreniaFragment` each time it is invoked as a no-argument
 * function, with the action fixed by `kind` when the handler is built. Kind 0 opens the timer
 * sheet and kind 1 opens the info sheet for the selected item. Kind 2 moves the selected tab
 * forward, and any other kind moves it back; both wrap around the exercise list.
 */
package app.ui.callbacks

import android.os.Bundle
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaInfoPageBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.BelreniaFragment

class BelreniaActionHandler2(
    private val fragment: BelreniaFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val timerSheet = MainTimerBottomSheetDialogFragment()
                val bundle = Bundle()
                // Opens the timer sheet in belrenia mode without the fade-out sounds sheet.
                bundle.putBoolean("openFadeOutSoundsBottomSheet", false)
                bundle.putBoolean("isBelreniaMode", true)
                timerSheet.arguments = bundle
                timerSheet.show(fragment.parentFragmentManager, "MainTimerBottomSheet")
            }
            1 -> {
                // The info sheet's title comes from the currently selected position, so it
                // reflects whichever tab is selected when the handler runs.
                val belreniaTitle = BelreniaFragment.trackingName(fragment.selectedPosition)
                val infoSheet = BelreniaInfoPageBottomSheetDialogFragment()
                val bundle = Bundle()
                bundle.putString("belreniaTitle", belreniaTitle)
                infoSheet.arguments = bundle
                infoSheet.show(fragment.parentFragmentManager, infoSheet.tag)
            }
            2 -> {
                // Does nothing while a tab change is in progress or when the list is empty. The
                // empty check also keeps the modulo below from dividing by zero, which would throw
                // `ArithmeticException`.
                if (!fragment.isTabChanging && fragment.exercises.isNotEmpty()) {
                    // Wraps forward: with 5 exercises and position 4, (4 + 1) % 5 = 0 selects the
                    // first tab.
                    val newIndex =
                        (fragment.selectedPosition + 1) % fragment.exercises.size
                    fragment.selectTab(newIndex)
                }
            }
            else -> {
                if (!fragment.isTabChanging && fragment.exercises.isNotEmpty()) {
                    // Adding the size keeps the value non-negative before the modulo: with 5
                    // exercises and position 0, (0 - 1 + 5) % 5 = 4 selects the last tab.
                    val newIndex =
                        (fragment.selectedPosition - 1 + fragment.exercises.size) % fragment.exercises.size
                    fragment.selectTab(newIndex)
                }
            }
        }
    }
}
