/*
 * Fills HomeContentTrace.launchInfo when the first activity is created, then unregisters from the
 * application. If launchInfo was already set, it is left as it is. All the other lifecycle
 * callbacks do nothing.
 */
package app.monitor

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import app.home.model.FirstActivity
import com.project.rbxproject.premium.MyApplication

/** Records timing for the first created activity once, then unregisters itself. */
class ActivityStartupTimer(
    private val visibilityCheck: (Activity) -> Boolean,
    private val startTimeMs: Long,
    private val application: MyApplication,
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (HomeContentTrace.launchInfo == null) {
            val launchTime = SystemClock.elapsedRealtime()
            val launchUptime = HomeContentTrace.launchTime
            // -1 means no launch time was recorded.
            val hookDelayMs = if (launchUptime == -1L) null else launchTime - launchUptime
            val relaunched = visibilityCheck(activity)
            // An anomaly needs a recorded launch time and then either an SDK below 34 or a gap
            // over 50 ms. For example, a 70 ms gap on SDK 34 is flagged, while a 30 ms gap on SDK
            // 34 is not.
            val hookDelayAnomaly =
                hookDelayMs != null && (Build.VERSION.SDK_INT < 34 || hookDelayMs > 50L)
            // The first value is the time since startTimeMs, which only makes sense if startTimeMs
            // comes from the same elapsedRealtime clock.
            HomeContentTrace.launchInfo = FirstActivity(launchTime - startTimeMs, relaunched, hookDelayAnomaly)
        }
        // This runs whether or not launchInfo was already set, so each instance handles one
        // activity creation at most.
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit
}
