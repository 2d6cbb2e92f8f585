/*
 * Unless the session is reported active (null counts as inactive), waits for the service and sets
 * playback state 2.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun resumeIfIdle(activity: MainActivity) {
    if (activity.sessionViewModel.isSessionActive.value != true) {
        activity.awaitMusicService()
            .updatePlaybackState(2)
    }
}
