package app.audio3

import android.os.SystemClock

// Exposes SystemClock.uptimeMillis() as a function value.
object UptimeClock2 : () -> Long {
    /**
     * Monotonic, but does not advance while the device is in deep sleep.
     */
    override fun invoke(): Long = SystemClock.uptimeMillis()
}
