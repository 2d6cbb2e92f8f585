/*
 * Reacts to a dialog being cancelled on the creation screen, choosing what to do by the kind given
 * at construction.
 */
package app.ui.callbacks

import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class CustomCreationCancelListener(private val fragment: CustomCreationFragment, private val kind: Int) : DialogInterface.OnCancelListener {

  override fun onCancel(dialog: DialogInterface?) {
    val host = fragment
    when (kind) {
      // Kind 0 records the declined prompt event, then pops back one navigation step.
      0 -> {
        val scale = CustomCreationFragment.decimalFormat
        host.mixpanelWrapper.track("play_new_beat_prompt_declined")
        host.findNavController().navigateUp()
        return
      }
      else -> {
        val scale2 = CustomCreationFragment.decimalFormat
        host.trackCreationExit("dismissed")
        return
      }
    }
  }
}
