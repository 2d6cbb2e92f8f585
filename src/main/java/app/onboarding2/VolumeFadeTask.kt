/*
 * Drives OnboardingSoundBed's shared volume along a fade curve and pushes each value to the layers
 * through applyVolumeToLayers. Time is measured from a single elapsedRealtime start, so tick
 * jitter does not distort the curve.
 */
package app.onboarding2

import android.os.SystemClock
import androidx.core.math.MathUtils
import app.util2.NumberFormatter
import java.util.concurrent.CancellationException
import kotlin.math.sqrt
import kotlinx.coroutines.delay

// Steps the fade one tick at a time, every 50 ms, until [durationMillis] has
// elapsed; then sets [targetVolume] and calls [onFinished].
class VolumeFadeTask(
    private val durationMillis: Long,
    private val fadeIn: Boolean,
    private val startVolume: Float,
    private val fadeDurationMillis: Long,
    private val targetVolume: Float,
    private val onFinished: () -> Unit,
) {
    suspend fun run() {
        try {
            val t0 = SystemClock.elapsedRealtime()
            while (true) {
                val elapsed = SystemClock.elapsedRealtime() - t0
                // Once durationMillis passes, the exact targetVolume is set before onFinished,
                // whatever level the curve reached.
                if (elapsed >= durationMillis) {
                    OnboardingSoundBed.volume = targetVolume
                    OnboardingSoundBed.applyVolumeToLayers()
                    onFinished()
                    return
                }

                val volume = if (fadeIn) {
                    // A fade duration of zero or less jumps straight to full volume.
                    if (fadeDurationMillis <= 0L) {
                        1f
                    } else {
                        // Fade-in follows progress squared, so starting sqrt(startVolume) of the
                        // way in resumes from the current level: startVolume 0.25 over 1000 ms
                        // gives quietMs 500; at elapsed 100, progress is 0.6 and volume 0.36.
                        val quietMs = Math.round(
                            sqrt(MathUtils.clamp(startVolume, 0f, 1f).toDouble()) * fadeDurationMillis
                        )
                        val audibleMs = quietMs + elapsed
                        val progress = if (fadeDurationMillis <= 0L) {
                            1f
                        } else {
                            MathUtils.clamp(audibleMs.toFloat() / fadeDurationMillis, 0f, 1f)
                        }
                        MathUtils.clamp((1f * progress * progress).coerceAtLeast(0f), 0f, 1f)
                    }
                } else {
                    val progress = if (fadeDurationMillis <= 0L) {
                        // A fade-out with no fade duration goes silent at once.
                        0f
                    } else {
                        MathUtils.clamp(
                            NumberFormatter.volumeAt(
                                MathUtils.clamp(startVolume, 0f, 1f),
                                elapsed,
                                fadeDurationMillis
                            ), 0f, 1f
                        )
                    }
                    progress
                }

                OnboardingSoundBed.volume = volume
                OnboardingSoundBed.applyVolumeToLayers()
                delay(50)
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that stopping the coroutine ends the fade quietly; any
            // other exception is reported and ends the loop.
            throw error
        } catch (error: Exception) {
            OnboardingSoundBed.handleFailure("fading", error)
        }
    }
}
