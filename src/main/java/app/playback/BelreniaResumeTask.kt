package app.playback

import com.project.rbxproject.MainActivity

suspend fun BelreniaResumeTask(activity: MainActivity) {
        val s = activity.awaitMusicService()
        // Nothing starts without a belrenia player, but the event is logged regardless.
        s.belreniaPlayer?.startPlayback()
        s.logEvent("belrenia_audio_resumed", null)
}
