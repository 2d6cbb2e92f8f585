/*
 * Collects the ad tracking manager's trackingState into a SettingsCollector; declared Nothing, so
 * it ends only through cancellation or an exception.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SettingsFragment
import kotlinx.coroutines.CoroutineScope

class SettingsAdTrackingCoroutine(private val fragment: SettingsFragment) : suspend (CoroutineScope) -> Nothing {

    override suspend operator fun invoke(scope: CoroutineScope): Nothing {
        fragment.adTrackingManager.trackingState.collect(SettingsCollector(fragment, 1))
    }
}
