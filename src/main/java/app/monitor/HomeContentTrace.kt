/*
 * Decides once per process whether the home-content performance trace should be reported, and then
 * stops it with the section name or drops it. The started flag must be true and the trace and
 * launch flags must be set before stopHomeContentTrace runs. The finished flag lets only the first
 * call after start settle the trace. Every outcome is logged under one tag.
 */
package app.monitor

import app.home.model.FirstActivity
import app.home.model.MusicItemViewHolder
import com.google.firebase.perf.metrics.Trace
import android.os.SystemClock
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

object HomeContentTrace {
    /**
     * Used as a window: for example, a launch whose msFromProcessStart is 61_000 is discarded as a
     * background start.
     */
    private const val MAX_LAUNCH_TRACE_WINDOW_MS = 60_000L

    val started = AtomicBoolean(false)
    val finished = AtomicBoolean(false)

    @Volatile
    var trace: Trace? = null

    @Volatile
    var launchTime: Long = -1

    @Volatile
    var onboardingCompleted = false

    @Volatile
    var launchInfo: FirstActivity? = null

    @Volatile
    var leftAppBeforeContent = false

    @Volatile
    var otherScreenBeforeContent = false

    /** Records when the main looper reached the work queued behind Application.onCreate. */
    fun markMainLooperReached() {
        launchTime = SystemClock.elapsedRealtime()
    }

    fun stopHomeContentTrace(section: String) {
        // A call made before start returns without setting finished, so a later call can still
        // settle the trace.
        if (!started.get() || !finished.compareAndSet(false, true)) return
        runCatching {
            // The volatile fields are copied once so that every branch of the when works from the
            // same values.
            val completed = onboardingCompleted
            val info = launchInfo
            val leftApp = leftAppBeforeContent
            val otherScreen = otherScreenBeforeContent
            // Only a clean cold start from the launcher icon is reported
            val result = when {
                !completed -> MusicItemViewHolder.DISCARD_ONBOARDING_NOT_COMPLETE
                info == null -> MusicItemViewHolder.DISCARD_NOT_STARTED_FROM_ICON
                !info.isLauncherSplash -> MusicItemViewHolder.DISCARD_NOT_STARTED_FROM_ICON
                info.processStartedInBackground -> MusicItemViewHolder.DISCARD_PROCESS_STARTED_IN_BACKGROUND
                info.msFromProcessStart > MAX_LAUNCH_TRACE_WINDOW_MS -> MusicItemViewHolder.DISCARD_PROCESS_STARTED_IN_BACKGROUND
                leftApp -> MusicItemViewHolder.DISCARD_LEFT_APP_BEFORE_CONTENT
                otherScreen -> MusicItemViewHolder.DISCARD_OTHER_SCREEN_BEFORE_CONTENT
                else -> MusicItemViewHolder.SEND
            }
            // The trace is cleared even when the launch is discarded, so a discarded trace is
            // never stopped.
            val trace = HomeContentTrace.trace
            HomeContentTrace.trace = null
            if (result == MusicItemViewHolder.SEND && trace != null) {
                trace.putAttribute("section", section)
                trace.stop()
            }
            Timber.tag("HomeContentReadyTrace")
            Timber.d("%s", result.toString())
        }.onFailure { e ->
            Timber.tag("HomeContentReadyTrace")
            Timber.w(e, "trace not settled")
        }
    }
}
