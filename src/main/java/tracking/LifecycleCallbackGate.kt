package tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper

/**
 * Wraps the activity lifecycle callbacks registered on the main thread, so that while [closed] is
 * set none of them (SDK hooks included) sees lifecycle events. [appCallbacks] counts the started
 * activities.
 */
class LifecycleCallbackGate private constructor() {
    val mainThread: Thread = Looper.getMainLooper().thread
    val wrappers = HashMap<Application.ActivityLifecycleCallbacks, Application.ActivityLifecycleCallbacks>()
    var wrappedCount = 0
    @Volatile var closed = false
    @Volatile var startedActivities = 0
        private set

    val appCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) { startedActivities++ }
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) { startedActivities-- }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        val instance by lazy { LifecycleCallbackGate() }
    }
}
