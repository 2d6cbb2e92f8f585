/*
 * Restarts the session beat search loader every time the fragment's view starts and cancels it on
 * stop; it returns only once the view lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

suspend fun SessionBeatSearchFragment.runSessionBeatSearchLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { SessionBeatSearchLoader(this@runSessionBeatSearchLifecycle).load() }
}
