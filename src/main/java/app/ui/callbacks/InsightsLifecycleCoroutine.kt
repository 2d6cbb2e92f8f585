/*
 * Runs InsightsLoader.load each time the view lifecycle reaches STARTED, and cancels it when the
 * view drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.InsightsFragment

suspend fun InsightsLifecycleCoroutine(fragment: InsightsFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        InsightsLoader(fragment).load()
    }
}
