/*
 * Click handler for the Belrenia info sheet; whatever caseId it was built with, a click simply
 * dismisses the fragment.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaInfoPageBottomSheetDialogFragment

class BelreniaInfoClickListener(
    private val fragment: BelreniaInfoPageBottomSheetDialogFragment,
    private val caseId: Int
) : View.OnClickListener {

    override fun onClick(p1: View?) {
        with(fragment) {
            when (caseId) {
                else -> dismiss()
            }
        }
    }
}
