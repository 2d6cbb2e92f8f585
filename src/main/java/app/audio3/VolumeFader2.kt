package app.audio3

import android.os.Handler
import timber.log.Timber

class VolumeFader2(private val handler: Handler, private val onGainChanged: (Float) -> Unit) {
    var gain: Float = 1f
        private set
    private var fadeStartMs: Long = 0L
    private var fadingIn: Boolean = false
    private val nowMs: () -> Long = UptimeClock.clock
    // Raises the gain step by step until the fade-in is complete.
    private val fadeStep: Runnable = Runnable {
        // Gain rises linearly with elapsed time. Halfway through FADE_IN_DURATION_MS, progress and
        // gain are 0.5.
        val progress = (nowMs() - fadeStartMs).toFloat() / FADE_IN_DURATION_MS
        // Once progress reaches 1, gain is pinned to 1 and no further step is posted.
        gain = if (fadingIn && progress < 1f) progress else 1f
        onGainChanged(gain)
        if (fadingIn && progress < 1f) handler.postDelayed(fadeStep, 20L)
    }

    fun startFadeIn() {
        // Drops any pending step so that a restarted fade never runs two loops at once.
        handler.removeCallbacks(fadeStep)
        fadeStartMs = nowMs()
        fadingIn = true
        gain = 0f
        onGainChanged(gain)
        handler.postDelayed(fadeStep, 20L)
        Timber.tag("PlayStartFadeIn")
    }
}
