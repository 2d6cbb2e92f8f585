package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

suspend fun SessionCreationV2Fragment.SessionCreationLifecycleJob() {
    // Runs SessionCreationFlowJob with the view lifecycle owner, not the fragment's own.
    viewLifecycleOwner.lifecycleScope.launch { SessionCreationFlowJob() }
}
