/*
 * Exposes SystemClock.uptimeMillis, paused during deep sleep, as a clock function.
 */
package app.audio3

import android.os.SystemClock

object UptimeClock {
    val clock: () -> Long = SystemClock::uptimeMillis
}
