package app.playback

import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loads the given nordeza object after a short delay.
 *
 * Waits 300 ms, then runs the load on the main dispatcher.
 */
suspend fun DelayedMixLoader(activity: MainActivity, nordeZaObject: PlayPageNordeZaObject) {
    delay(300)
    // Only the load switches to the main dispatcher; the 300 ms delay runs on the caller's
    // dispatcher without blocking a thread.
    withContext(Dispatchers.Main) { activity.mainViewModel.setCurrentObject(nordeZaObject) }
}
