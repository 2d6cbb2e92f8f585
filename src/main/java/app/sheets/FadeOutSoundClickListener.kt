/*
 * Handles three buttons of the fade-out sound sheet, chosen by variant. Variant 0 saves the chosen
 * ending sound and volume and closes the sheet. Variant 1 only closes it. Any other value opens a
 * volume input sheet that starts at the current volume.
 */
package app.sheets

import android.os.Bundle
import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.R

internal class FadeOutSoundClickListener(
    private val fragment: FadeOutSoundBottomSheetDialogFragment,
    private val variant: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (variant) {
            0 -> {
                // Falls back to the stored sound when nothing was picked in this sheet
                val soundName =
                    if (fragment.isPreviewing) {
                        // While previewing, the sheet's own endingSoundName is used; otherwise the
                        // stored preference is used, which defaults to "None".
                        fragment.endingSoundName
                    } else {
                        fragment.sharedPreferencesManager.getString("FADE_OUT_TIMER_SOUND_NAME", "None") ?: fragment.endingSoundName
                    }
                // The name and volume go to the view model before they are persisted.
                fragment.viewModel.lastMessage.value = soundName
                fragment.viewModel.volumeLevelMax.value = fragment.volume
                // Rereads lastMessage and falls back to soundName only if it is null.
                val pickedName = fragment.viewModel.lastMessage.value ?: soundName
                fragment.analyticsTracker.trackEventWithProperties("TimerBellPicked", mapOf("name" to pickedName))
                // Written under the same FADE_OUT_TIMER_ keys that are read above.
                fragment.sharedPreferencesManager.putInt2(fragment.volume, "FADE_OUT_TIMER_VOLUME")
                fragment.sharedPreferencesManager.putString("FADE_OUT_TIMER_SOUND_NAME", soundName)
                fragment.dismiss()
            }
            1 -> fragment.dismiss()
            else -> {
                val title = fragment.getString(R.string.volume_input_ending_sound)
                val value = fragment.volume
                val sheet = VolumeInputBottomSheet()
                sheet.arguments =
                    Bundle().apply {
                        // The target, title and value arguments tell VolumeInputBottomSheet which
                        // setting it edits and what number it starts from.
                        putString("target", "ENDING_SOUND")
                        putString("title", title)
                        putInt("value", value)
                    }
                // Shown on the parent fragment manager, so the new sheet is not a child of this
                // one.
                sheet.show(fragment.getParentFragmentManager(), "volume_input_ending_sound")
            }
        }
    }
}
