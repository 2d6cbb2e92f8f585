package app.playback

import com.project.rbxproject.MainActivity

/**
 * Suspends until the music service is available before fading out belrenia.
 */
private suspend fun MainActivity.fadeOutBelreniaWhenReady(position: Long) {
    awaitMusicService().fadeOutBelrenia(position)
}
