/*
 * Starts SettingsAdTrackingCoroutine each time the view lifecycle reaches STARTED, cancels it when
 * the lifecycle drops below STARTED, and returns once the lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SettingsFragment

class SettingsCollector2(private val fragment: SettingsFragment) {

    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
            SettingsAdTrackingCoroutine(fragment).invoke(this)
        }
    }
}
