package playback

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.project.rbxproject.audio.MusicService

/**
 * Media buttons and the system's media controls: play and pause go to the app's receiver as the
 * notification's buttons do; pause also works when no screen listens.
 */
class MediaSessionCallback(private val service: MusicService) : MediaSessionCompat.Callback() {
    override fun onPlay() {
        val intent = Intent("ACTION_PLAY_PAUSE")
        intent.putExtra("action", "playBroadcast")
        intent.putExtra("control_source", "media_session")
        if (!LocalBroadcastManager.getInstance(service).sendBroadcast(intent)) {
            service.reportUnhandledMediaControl("play", "media_session")
        }
        service.resumeIfPaused()
    }

    override fun onPause() {
        service.requestPause("media_session")
    }

    override fun onStop() {
        service.requestPause("media_session_stop")
    }
}
