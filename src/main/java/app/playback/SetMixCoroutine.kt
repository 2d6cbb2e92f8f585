package app.playback

import app.analytics.ToneType
import com.project.rbxproject.MainActivity

/**
 * Suspends until the music service is available, then sets the nordeza type.
 */
suspend fun MainActivity.setMixCoroutine(nordezaType: ToneType) {
        val service = awaitMusicService()
        service.setNordezaType(nordezaType)
    }
