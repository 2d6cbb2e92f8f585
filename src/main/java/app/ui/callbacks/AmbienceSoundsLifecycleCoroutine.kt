/*
 * Collects ambience sounds while the fragment's view is at least started, starting a fresh
 * collection each time the view starts again.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

suspend fun AmbienceSoundsFragment.runAmbienceSoundsLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectAmbienceSounds() }
}
