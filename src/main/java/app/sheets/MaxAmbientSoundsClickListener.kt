/*
 * Dismisses the max ambient sounds sheet on every click, whatever mode it was created with.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.MaxAmbientSoundsBottomSheetDialogFragment

class MaxAmbientSoundsClickListener(private val fragment: MaxAmbientSoundsBottomSheetDialogFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) { fragment.dismiss() }
}
