package app.playback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.MainActivity

/**
 * Runs the session state observer each time the activity reaches STARTED, cancels it when the
 * activity stops, and returns only once the activity is destroyed.
 */
suspend fun MainActivity.destroyedLifecycleCoroutine() {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    sessionStateObserverCoroutine()
                }
            }
