/*
 * Handles per-sound download progress for a batch identified by queuedAt: each call records the
 * sound in the activity's progress state, starts mix autoplay for cached sounds, then launches the
 * missing-file continuation on the IO dispatcher and a UI progress update. Across calls it shares
 * state with the activity: gracePeriodStartMillis holds the previous call's time and
 * pendingRetries holds the last three intervals, from which the grace period is derived.
 */
package app.playback

import android.util.Log
import app.popularity.SoundRequest
import app.util.QuadFunction
import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProgressListener(
    val activity: MainActivity,
    val queuedAt: Long
) : QuadFunction<String, Int, Int, Boolean, Unit> {
    override fun invoke(
        soundId: String,
        completed: Int,
        total: Int,
        isCached: Boolean
    ) {
        val soundState = activity
            .getSoundsDownloadProgress()
        soundState.update(
            queuedAt,
            SoundRequest(
                soundId,
                isCached
            )
        )

        if (isCached) {
            activity.lifecycleScope
                .launch {
                    activity
                        .mixAutoplayTask(
                            queuedAt,
                            soundId
                        )
                }
        }

        // Drive UI — exceptions should
        // not kill the download callback
        try {
            // The catch only sees exceptions thrown while launching or computing here; failures
            // raised later inside the launched coroutines go to the lifecycle scope instead.
            activity.lifecycleScope.launch(
                Dispatchers.IO
            ) {
                // Passes the count of sounds not yet completed, so 7 of 10 done gives 3.
                activity
                    .missingFileFilterContinuation(
                        total - completed
                    )
            }

            // Progress percentage
            val percent =
                (completed.toFloat() / total * 100).toInt()

            // Grace period: rolling average of the
            // last three download intervals × 1.2,
            // 2 s while none is known, kept
            // within 0.5–5 s
            val now =
                System.currentTimeMillis()
            val lastArrival =
                activity
                    .gracePeriodStartMillis
            val rollingAverage =
                activity.pendingRetries
            // When the stored timestamp is 0 no interval is added, so the first callback gets the
            // 2 s default.
            if (lastArrival > 0L) {
                rollingAverage.add(
                    now - lastArrival
                )
                if (rollingAverage.size > 3) {
                    rollingAverage.removeAt(0)
                }
            }
            activity
                .gracePeriodStartMillis =
                now
            val gracePeriod: Long =
                if (rollingAverage.isEmpty()) {
                    2000L
                } else {
                    // Example: intervals of 1000, 1500 and 2000 ms average 1500, and times 1.2
                    // that gives 1800, which is inside the range. An average of 300 gives 360,
                    // which is raised to 500.
                    val avg = rollingAverage
                        .average()
                        .toLong()
                    (avg * 1.2f)
                        .toLong()
                        .coerceIn(
                            500L, 5000L
                        )
                }

            activity.lifecycleScope.launch {
                activity
                    .downloadProgressUpdateTask(
                        percent, gracePeriod,
                        completed, total
                    )
            }
        } catch (
            e: Exception
        ) {
            Log.w(
                "MainActivity",
                "Progress UI update failed" +
                        " (lifecycle issue): " +
                        e.message
            )
        }
    }
}
