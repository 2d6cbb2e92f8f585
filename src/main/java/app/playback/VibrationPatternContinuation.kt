/*
 * Vibrates three times for 1000 ms each, with a 1.5-second suspending delay between calls.
 */
package app.playback

import com.project.rbxproject.MainActivity
import kotlinx.coroutines.delay

private suspend fun MainActivity.vibrateThreeTimes() {
    vibrator.vibrate(1000L)
    delay(1500)
    vibrator.vibrate(1000L)
    delay(1500)
    vibrator.vibrate(1000L)
}
