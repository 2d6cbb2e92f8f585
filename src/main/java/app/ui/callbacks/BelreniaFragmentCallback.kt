package app.ui.callbacks

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import callbacks.TimerListeners
import com.project.rbxproject.ui.fragments.BelreniaFragment

/**
 * Written from its callers: the breathing screen's answer to its timer sheets. Kind 0 takes the "setTimerDuration"
 * result that the presets sheet and its custom picker send ("customDuration", and "customTimerSet" for a custom
 * time) and keeps it as the breathing timer's duration.
 */
class BelreniaFragmentCallback(val fragment: BelreniaFragment, val kind: Int) : TimerListeners, FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        fragment.belreniaViewModel.setDuration(result.getString("customDuration") ?: "2 min", result.getBoolean("customTimerSet"))
    }
}
