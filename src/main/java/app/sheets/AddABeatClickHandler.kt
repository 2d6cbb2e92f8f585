/*
 * Routes a click in the add-a-beat sheet: modes 0, 1 and 2 pass that same number to the play
 * page's startPlaybackAction and then close the sheet, while any other mode only closes it.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.AddABeatBottomSheetDialogFragment

class AddABeatClickHandler(
    val fragment: AddABeatBottomSheetDialogFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {

            0 -> {fragment.playPageFragment?.startPlaybackAction(0)
                fragment.dismiss()}

            1 -> {fragment.playPageFragment?.startPlaybackAction(1)
                fragment.dismiss()}

            2 -> {fragment.playPageFragment?.startPlaybackAction(2)
                fragment.dismiss()}

            else -> fragment.dismiss()
        }
    }
}
