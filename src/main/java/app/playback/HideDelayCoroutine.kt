/*
 * Waits three seconds, then clears the live preparing flag and marks the activity's session
 * inactive; cancelling during the delay skips both.
 */
package app.playback

import com.project.rbxproject.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HideDelayCoroutine(
    private val mainActivity: MainActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000L)
        mainActivity.mainViewModel.isPreparingLive.value = false
        mainActivity.isSessionActive = false
    }
}
