package app.results

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.Data.AmbientItem

/**
 * Kind 6: the player sheet's "volume_result" from the volume input. Target "BEAT" moves the beat
 * volume bar (its listener applies it); "AMBIENT:<row>" sets that ambient row's volume.
 */
class FragmentResultHandler(private val kind: Int, private val target: Any) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (kind != 6) return
        val fragment = target as PlayPageBottomSheetDialogFragment
        val value = result.getInt("value")
        val key = result.getString("target") ?: return
        if (key == "BEAT") {
            fragment.binding?.volumeSeekBar?.progress = value
        } else if (key.startsWith("AMBIENT:")) {
            val row = key.removePrefix("AMBIENT:").toIntOrNull() ?: return
            (fragment.ambientAdapter?.items?.getOrNull(row) as AmbientItem?)?.progress = value
            fragment.ambientAdapter?.notifyItemChanged(row)
            fragment.reportAmbientItemPlay(row, value)
        }
    }
}
