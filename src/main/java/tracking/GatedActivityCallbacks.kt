/*
 * Wraps one lifecycle callback so that LifecycleCallbackGate's closed flag decides, at each event,
 * whether the wrapped callback sees it. The flag is read fresh for every event, so closing or
 * opening the gate takes effect on the next callback.
 */
package tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Forwards every callback to [callback] unless [gate] is closed. */
class GatedActivityCallbacks(
    private val gate: LifecycleCallbackGate,
    private val callback: Application.ActivityLifecycleCallbacks,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Events dropped while the gate is closed are not replayed when it opens, so the callback may
     * see a stop without the matching start.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!gate.closed) callback.onActivityCreated(activity, savedInstanceState)
    }
    /**
     * closed is volatile, so a change made on another thread is seen here without locking.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!gate.closed) callback.onActivityStarted(activity)
    }
    override fun onActivityResumed(activity: Activity) {
        if (!gate.closed) callback.onActivityResumed(activity)
    }
    override fun onActivityPaused(activity: Activity) {
        if (!gate.closed) callback.onActivityPaused(activity)
    }
    override fun onActivityStopped(activity: Activity) {
        if (!gate.closed) callback.onActivityStopped(activity)
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (!gate.closed) callback.onActivitySaveInstanceState(activity, outState)
    }
    override fun onActivityDestroyed(activity: Activity) {
        if (!gate.closed) callback.onActivityDestroyed(activity)
    }
}
