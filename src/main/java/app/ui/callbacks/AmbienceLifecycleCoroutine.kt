/*
 * Starts collecting ambience sounds in a new coroutine in the view lifecycle scope. The call
 * returns without waiting, and collection is cancelled when the view lifecycle ends.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

internal suspend fun AmbienceSoundsFragment.startAmbienceFlowCollection() {
    viewLifecycleOwner.lifecycleScope.launch {
        collectAmbienceSounds()
    }
}
