package app.callbacks

import android.os.Bundle
import android.widget.SeekBar
import androidx.fragment.app.FragmentResultListener
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment

/**
 * Written from its callers: the "volume_result" listener of the breathing sound sheet (kind 4,
 * target "BELRENIA_SOUND") and of the fade-out sound sheet (kind 5, target "ENDING_SOUND"). The
 * typed volume moves the sheet's seek bar, whose listener updates the volume and the preview.
 */
class SessionCallback(private val kind: Int, private val target: Any?) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val value = result.getInt("value")
        when (kind) {
            4 -> {
                val sheet = target as BelreniaSoundBottomSheetDialogFragment
                if (result.getString("target") == "BELRENIA_SOUND") {
                    (sheet.binding?.button as SeekBar?)?.progress = value
                }
            }
            else -> {
                val sheet = target as FadeOutSoundBottomSheetDialogFragment
                if (result.getString("target") == "ENDING_SOUND") {
                    (sheet.binding?.button as SeekBar?)?.progress = value
                }
            }
        }
    }
}
