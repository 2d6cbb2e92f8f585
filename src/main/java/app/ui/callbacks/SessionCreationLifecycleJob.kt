/*
 * Restarts SessionCreationFlowJob each time the view lifecycle reaches STARTED, and cancels the
 * collection whenever it stops.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

suspend fun SessionCreationV2Fragment.SessionCreationLifecycleJob() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { SessionCreationFlowJob() }
}
