package app.playback

import app.audio3.PlaybackState2
import com.project.rbxproject.MainActivity
import kotlin.jvm.internal.Ref

/** Sets the base "now playing" text of the active session. */
suspend fun setBaseTextTask(activity: MainActivity, baseText: Ref.ObjectRef<String>) {
    // The ref's element is read only after the service is awaited, so writes made while waiting
    // are used.
    val service = activity.awaitMusicService()
    // Ignored once the service has stopped.
    if (service.timerState != PlaybackState2.STOPPED) service.nowPlayingDefault = baseText.element
}
