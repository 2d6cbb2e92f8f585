/*
 * Dismisses the subscription-renewal sheet on click; both branches of the id switch call dismiss,
 * so the id never changes the outcome.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.RenewYourSubscriptionBottomSheetDialogFragment

class DismissClickListener(
    private val fragment: RenewYourSubscriptionBottomSheetDialogFragment,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                fragment.dismiss()
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
