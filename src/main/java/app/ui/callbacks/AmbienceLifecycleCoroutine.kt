package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

internal suspend fun AmbienceSoundsFragment.startAmbienceFlowCollection() {
    // Passes the view lifecycle owner, not the fragment itself.
    Y_2.i(viewLifecycleOwner) {
        collectAmbienceSounds()
    }
}
