/*
 * Runs a new PrivacyPreferencesCollector whenever the view lifecycle reaches STARTED, and
 * repeatOnLifecycle cancels it when the lifecycle drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment

suspend fun PrivacyPreferencesFragment.PrivacyPreferencesLifecycleJob() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { PrivacyPreferencesCollector(this@PrivacyPreferencesLifecycleJob)() }
}
