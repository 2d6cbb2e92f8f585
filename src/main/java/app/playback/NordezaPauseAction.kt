package app.playback

import com.project.rbxproject.MainActivity

internal class NordezaPauseAction(private val activity: MainActivity) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        // With no nordezaManager nothing pauses, yet the event is still logged.
        service.nordezaManager?.pause()
        service.logEvent("nordeza_paused", null)
    }
}
