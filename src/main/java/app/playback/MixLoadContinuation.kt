/*
 * Plays a saved mix as a shuffle. The mix is looked up once and its components go to
 * mixPlaybackCoordinator. The progress timer restarts and ambient sounds are released whether or
 * not that worked. On success the session is marked playing, the start is logged as a shuffle, the
 * mix loads and the pause icon shows; on failure playback resets.
 */
package app.playback

import app.analytics.SessionState
import app.audio3.MixPlaybackCoordinator
import app.viewmodel.PlayIconState
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.flow.first

private suspend fun MainActivity.playShuffledMixById(mixId: Int) {
    // A mix id with no stored mix ends the call with nothing changed.
    val mix = settingsViewModel.mixRepository.observeMix(mixId).first() ?: return
    val success = mixPlaybackCoordinator.playMix(
        mixId = mixId.toString(),
        numericMixId = mix.mixId ?: 0,
        isPlaying = false,
        mixName = mix.mixTitle,
        components = MixPlaybackCoordinator.toComponents(mix),
    )
    playbackViewModel.restartProgressTimer()
    awaitMusicService().releaseAmbientSounds()

    if (success) {
        mainViewModel.playerStateLive.value = SessionState.PLAYING
        mainViewModel.startPlaybackLogged(mixId, mix.mixTitle ?: "Mix", isShuffle = true, isPro = subscriptionRepository.hasProAccess())
        loadAndPlayMix(mixId)
        mainViewModel.playPauseIconLive.value = PlayIconState.PAUSE_ICON
        maybeStopAudio()
    } else {
        resetPlayback()
    }
}
