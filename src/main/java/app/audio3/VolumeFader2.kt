package app.audio3

import android.os.Handler
import timber.log.Timber

class VolumeFader2(val handler: Handler, private val onGainChanged: (Float) -> Unit) {
    var currentVolume: Float = 1f
    private var fadeStartMs: Long = 0L
    var running: Boolean = false
    private val nowMs: () -> Long = UptimeClock.clock
    // Raises the gain step by step until the fade-in is complete.
    val tick: Runnable = Runnable {
        // Gain rises linearly with elapsed time. Halfway through FADE_IN_DURATION_MS, progress and
        // currentVolume are 0.5.
        val progress = (nowMs() - fadeStartMs).toFloat() / FADE_IN_DURATION_MS
        // Once progress reaches 1, currentVolume is pinned to 1 and no further step is posted.
        currentVolume = if (running && progress < 1f) progress else 1f
        onGainChanged(currentVolume)
        if (running && progress < 1f) handler.postDelayed(tick, 20L)
    }

    fun startFadeIn() {
        // Drops any pending step so that a restarted fade never runs two loops at once.
        handler.removeCallbacks(tick)
        fadeStartMs = nowMs()
        running = true
        currentVolume = 0f
        onGainChanged(currentVolume)
        handler.postDelayed(tick, 20L)
        Timber.tag("PlayStartFadeIn")
    }

    companion object {
        /** A fade-in lasts one second. */
        const val FADE_IN_DURATION_MS = 1000L
    }
}
