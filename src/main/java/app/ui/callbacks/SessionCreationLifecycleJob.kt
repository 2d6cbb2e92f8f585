package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

suspend fun SessionCreationV2Fragment.SessionCreationLifecycleJob() {
    // Runs SessionCreationFlowJob with the view lifecycle owner, not the fragment's own.
    Y_2.i(viewLifecycleOwner) { SessionCreationFlowJob() }
}
