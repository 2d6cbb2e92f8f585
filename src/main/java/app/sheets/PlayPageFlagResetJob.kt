/*
 * Clears isTransitioning after a 300 ms wait, so the flag stays set throughout that delay.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import kotlinx.coroutines.delay

suspend fun PlayPageBottomSheetDialogFragment.playPageFlagResetJob() {
    delay(300)
    isTransitioning = false
}
