package app.playback

import com.project.rbxproject.MainActivity

suspend fun musicServiceResetTask(activity: MainActivity) {
    // Suspends until the service is available, then calls autoPlayIfIdle before resumeAllAmbients.
    activity.awaitMusicService().run { resumeIfPaused(); resumeAllAmbients() }
}
