package app.playback

import com.project.rbxproject.MainActivity

/**
 * The timer-expiry resume task.
 *
 * Resumes playback and the ambient sounds on the music service, then restarts
 * the ambient state with the `resume_after_timer_expiry` trigger.
 */
suspend fun ResumeAfterTimerTask(activity: MainActivity) {
    val service = activity.awaitMusicService()
    service.resumeIfPaused()
    service.resumeAllAmbients()
    // Runs only after both service resumes have been called, using the fixed trigger label.
    activity.mainViewModel.restartAmbientAfterTimer("resume_after_timer_expiry", null)
}
