/*
 * Click handler for the Belrenia sound sheet, with one instance per button and a caseId that picks
 * the action. Case 0 opens a volume input sheet seeded with the current level and a title. Case 1
 * pushes the fragment's selected sound and volume into the view model's live fields, then into
 * preferences, and closes the sheet. Any other id just dismisses.
 */
package app.sheets

import android.os.Bundle
import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.R

class BelreniaSoundClickListener(
    private val fragment: BelreniaSoundBottomSheetDialogFragment,
    private val caseId: Int
) : View.OnClickListener {

    override fun onClick(p1: View?) {
        with(fragment) {
            when (caseId) {
                0 -> {
                    val title = getString(R.string.belrenia_sound_title)
                    // The level is read at click time, so the input sheet opens at whatever value
                    // is current then.
                    val value = volumeLevel
                    VolumeInputBottomSheet().also { sheet ->
                        sheet.arguments = (Bundle().apply {
                            putString("target", "BELRENIA_SOUND")
                            putString("title", title)
                            putInt("value", value)
                        })
                    }.show(parentFragmentManager, "volume_input_belrenia_sound")
                }
                1 -> {
                     // The sound picked in the sheet wins; it starts as the view model's sound
                     // (onCreate), so confirming without a pick keeps that one.
                     val finalSound = selectedSound
                     val finalVolume = volumeLevel
                     viewModel.soundName.value = finalSound
                     viewModel.soundVolume.value = finalVolume
                     viewModel.prefs.putString("BELRENIA_SOUND_SETTING", finalSound)
                     // putInt2 takes the value first and the key second, the reverse of putString
                     // above.
                     viewModel.prefs.putInt2(finalVolume, "BELRENIA_SOUND_SETTING_VOLUME_LEVEL")
                     dismiss()
                }
                else -> dismiss()
            }
        }
    }
}
