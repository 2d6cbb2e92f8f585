package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment

suspend fun PrivacyPreferencesFragment.PrivacyPreferencesLifecycleJob() {
    // Tied to the view lifecycle owner rather than the fragment's own lifecycle.
    Y_2.i(viewLifecycleOwner, PrivacyPreferencesCollector(this, null))
}
