package app.playback

import com.project.rbxproject.MainActivity

internal class ServiceStartAction(
    private val activity: MainActivity,
    private val sessions: List<app.sound.model.BreathingExerciseSequence>
) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        // The guard keeps repeat calls from restarting belrenia or tracking a second start.
        if (!service.isBelreniaActive) {
            service.startBelrenia(sessions)
            activity.trackBelreniaStarted("start")
        }
    }
}
