package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.releaseNordezaCoroutine() {
    val s = awaitMusicService()
    // With no nordeza manager nothing is released, but the event is still logged.
    s.nordezaManager?.release()
    s.logEvent("nordeza_released", null)
}
