/*
 * Waits on the welcome activity's state holder for published modes, passing 1_500L.
 */
package app.playback

import com.project.rbxproject.WelcomeActivity

suspend fun adTrackingDelayTask(activity: WelcomeActivity): Any? {
    return activity.stateHolder.awaitPublishedModes(1_500L)
}
