/*
 * Each callback reads the registry's flag afresh, so turning the gate on or off takes effect at
 * the very next lifecycle event. Events dropped while the gate is active are not queued or
 * replayed later.
 */
package app.consent

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * A [Application.ActivityLifecycleCallbacks] shim that forwards every callback to [sdkHook]
 * while [gate] is not active, and drops them once it is.
 */
class ActivityLifecycleForwarder(
    private val gate: TrackerRegistry,
    private val sdkHook: Application.ActivityLifecycleCallbacks
) : Application.ActivityLifecycleCallbacks {
    /**
     * Since each event is gated on its own, a gate that turns active after onActivityCreated but
     * before onActivityDestroyed leaves the hook with an unmatched created event.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!gate.active) sdkHook.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        if (!gate.active) sdkHook.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (!gate.active) sdkHook.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (!gate.active) sdkHook.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (!gate.active) sdkHook.onActivityStopped(activity)
    }

    /**
     * Dropping this call also means the hook never writes its state into outState for this
     * activity.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (!gate.active) sdkHook.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (!gate.active) sdkHook.onActivityDestroyed(activity)
    }
}
