package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import kotlinx.coroutines.delay

/** After the sheet hides (300 ms), opens the sounds tab to add more sounds. */
suspend fun PlayPageBottomSheetDialogFragment.playPageRefreshJob() {
    delay(300)
    dismissListener?.navigateToFragment("ambientFragment")
}
