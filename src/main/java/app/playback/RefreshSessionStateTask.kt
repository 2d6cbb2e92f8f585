/*
 * If an assignment is pending or already stored in prefs, pins it and records it through mixpanel;
 * otherwise it does nothing.
 */
package app.playback

import app.copy.PostPaywallRecorder
import com.project.rbxproject.MainActivity

fun MainActivity.refreshSessionStateTask() {
    if (!PostPaywallRecorder.hasPendingAssignment && prefs.getPostPaywallAssignment() == null) {
        return
    }
    val assignment = PostPaywallRecorder.pinAssignment(prefs)
    PostPaywallRecorder.recordPostPaywallAssignment(prefs, mixpanel, assignment)
}
