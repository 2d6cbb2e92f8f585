/*
 * Handles three dialog buttons, chosen by index. 0 declines the new-session prompt and navigates
 * up, and 1 records "keep" and only closes the dialog. Any other index records "exit", clears the
 * items view model and pops the back stack.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

class SessionCreationDialogClickListener(
    private val fragment: SessionCreationV2Fragment,
    private val dialog: AlertDialog?,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                fragment.mixpanelWrapper.track("play_new_session_prompt_declined")
                dialog?.setOnCancelListener(null)
                dialog?.dismiss()
                fragment.findNavController().navigateUp()
            }
            1 -> {
                fragment.trackCreationExit("keep")
                dialog?.dismiss()
            }
            else -> {
                fragment.trackCreationExit("exit")
                fragment.itemsViewModel.clear()
                // This branch closes the dialog after popping the back stack, while the other
                // branches dismiss it before leaving.
                fragment.findNavController().popBackStack()
                dialog?.dismiss()
            }
        }
    }
}
