package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment

/**
 * Click listener that dismisses the given dialog fragment.
 *
 * When [mode] is 0, the callback (if set) is notified before the dialog is
 * dismissed. Otherwise the dialog is only dismissed.
 */
internal class DialogDismissClickListener(
    private val fragment: UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The callback runs before l0(), while the fragment is still shown. A null
                // callback skips straight to l0().
                fragment.callback?.onUpdateConfirmed()
                fragment.dismiss()
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
