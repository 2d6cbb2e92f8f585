package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.pauseBelreniaFadeTask() {
    // Waits for the bound service, then pauses its belrenia fade.
    awaitMusicService().pauseBelreniaFadeOut()
}
