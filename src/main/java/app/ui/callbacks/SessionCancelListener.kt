/*
 * Handles cancellation of a dialog on the session creation screen, with behaviour chosen by kind.
 */
package app.ui.callbacks

import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

class SessionCancelListener(
    val kind: Int,
    val fragment: SessionCreationV2Fragment
) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface?) {
        // Kind 0 only records a dismissed creation exit; any other value logs a declined prompt
        // and navigates up.
        when (kind) {
            0 -> fragment.trackCreationExit("dismissed")
            else -> {
                fragment.mixpanelWrapper.trackEvent("play_new_session_prompt_declined")
                fragment.findNavController().navigateUp()
            }
        }
    }
}
