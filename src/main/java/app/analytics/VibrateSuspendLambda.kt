/*
 * Vibrates the holder's Vibrator once for delayMs at default amplitude, waits as long, then calls
 * cancelPending.
 */
package app.analytics

import android.os.VibrationEffect
import android.os.Vibrator
import app.consent.TaggedHolder
import kotlinx.coroutines.delay

suspend fun TaggedHolder.vibrate(delayMs: Long) {
    val vibrator = this.value as Vibrator
    vibrator.vibrate(VibrationEffect.createOneShot(delayMs, -1))
    delay(delayMs)
    cancelPending()
}
