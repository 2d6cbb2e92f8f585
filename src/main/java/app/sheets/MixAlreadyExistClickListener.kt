/*
 * Routes the existing-mix sheet's buttons. Mode 0 runs the presenter's primary action, mode 1 runs
 * the view model's secondary action, and other modes only close the sheet. Every path dismisses,
 * even when the target is null.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.MixAlreadyExistBottomSheetDialogFragment

class MixAlreadyExistClickListener(private val fragment: MixAlreadyExistBottomSheetDialogFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                fragment.presenter?.onPrimaryAction()
                fragment.dismiss()
            }
            1 -> {
                fragment.viewModel?.onSecondaryAction()
                fragment.dismiss()
            }
            else -> fragment.dismiss()
        }
    }
}
