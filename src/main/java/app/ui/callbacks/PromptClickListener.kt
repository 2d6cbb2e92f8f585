/*
 * Handles the buttons of a prompt dialog on the custom creation screen, with action selecting what
 * a click does.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import androidx.appcompat.app.AlertDialog

class PromptClickListener(
    val fragment: CustomCreationFragment,
    val dialog: AlertDialog?,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val format = CustomCreationFragment.decimalFormat

        when (this.action) {
            0 -> {
                this.fragment.mixpanelWrapper.trackEvent("play_new_beat_prompt_declined")
                dialog?.setOnCancelListener(null)
                dialog?.dismiss()
                this.fragment.findNavController().popBackStack()
            }
            1 -> {
                // Action 1 stops the audio engine and marks the view model as not playing before
                // it leaves the screen, then dismisses the dialog.
                this.fragment.trackCreationExit("exit")
                this.fragment.audioEngine.stop()
                this.fragment.beatViewModel.setPlaying(false)
                this.fragment.findNavController().popBackStack()
                dialog?.dismiss()
                return
            }
            else -> {
                // Any other action records "keep" and closes the dialog, so the user stays on the
                // screen.
                this.fragment.trackCreationExit("keep")
                dialog?.dismiss()
            }
        }
    }
}
