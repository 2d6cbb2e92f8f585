package app.playback

import com.project.rbxproject.MainActivity

internal class ServiceStartAction(
    private val activity: MainActivity,
    private val sessions: List<Any>
) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        // The guard keeps repeat calls from restarting belrenia or tracking a second start.
        if (!service.belreniaActive) {
            service.startBelrenia(sessions)
            MainActivity.trackBelreniaStarted(activity, "start")
        }
    }
}
