package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.SettingsFragment

class SettingsCollector2(private val fragment: SettingsFragment) {

    suspend fun collect() {
        // The block is given the view lifecycle owner, not the fragment itself.
        Y_2.i(fragment.viewLifecycleOwner) {
            SettingsAdTrackingCoroutine(fragment).collect()
        }
    }
}
