/*
 * Refreshes the main activity's resource manager as a suspendable task.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun mainActivityResumeTask(activity: MainActivity) {
    activity.resourceManager.refresh()
}
