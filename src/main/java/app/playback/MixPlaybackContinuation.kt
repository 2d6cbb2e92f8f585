package app.playback

import app.analytics.SessionState
import app.audio3.MixPlaybackCoordinator
import app.viewmodel.PlayIconState
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.flow.first

suspend fun MainActivity.playMixById(mixId: Int) {
    val mix = settingsViewModel.mixRepository.observeMix(mixId).first()
    // An unknown mix clears pendingSource so the request is not retried.
    if (mix == null) {
        mainViewModel.pendingSource = null
        return
    }
    // A mix without a numeric id is passed as 0.
    val success = mixPlaybackCoordinator.playMix(
        mixId = mixId.toString(),
        playbackHash = mix.mixId ?: 0,
        isRemote = false,
        title = mix.mixTitle,
        components = MixPlaybackCoordinator.toComponents(mix),
    )
    // The progress timer restarts and ambient sounds are released (their rows cleared) whether or not playMix
    // succeeded.
    mainViewModel.restartProgressTimer()
    awaitMusicService().releaseAmbient()
    playbackViewModel.pauseAll()

    if (success) {
        mainViewModel.sessionStateLive.value = SessionState.PLAYING
        // A mix with no title is logged as "Mix".
        mainViewModel.playCustomMix(mixId, mix.mixTitle ?: "Mix", false, null)
        loadMix(mixId)
        // The saved beat starts through the player page (at once, so its volume lands on the started beat) under its
        // playback status, as a curated mix's beat starts, and the mix's title on the bar. The ambient sounds at their
        // saved volumes, as MixPlaybackSetup sets them, with their rows playing.
        mix.nordeZaObject?.let { mainViewModel.updatePlaybackStatus(it.type); mainViewModel.playPageObjectLive.value = it; binding.titleView.text = mix.mixTitle
            // The notification, which the beat's start brought up under the beat's title, takes the mix's title.
            startPlaybackWithTitle(com.project.rbxproject.audio.MusicService.ACTION_PLAY) }
        mix.nordeZaVolumeProgress?.let { mainViewModel.volumeLive.value = it; volumeLevel = app.audio2.VolumeConverter.toLevel(it); setVolumeLevel(volumeLevel) }
        for (a in mix.ambientItems) playbackViewModel.startPlaybackWithProgress(a.originalPosition, a.soundId, a.progress)
        for (a in mix.ambientItems) awaitMusicService().ambientSoundsManager.playSound(a.originalPosition, a.soundId, app.audio2.VolumeConverter.toLevel(a.progress), a.progress, app.home.model.PlaybackMode.SINGLE, app.audio3.BeatChangeReason.AT_SET_VOLUME)
        playbackViewModel.playingCount.value = mix.ambientItems.size
        mainViewModel.resetActiveRequests(mix.ambientItems.size + if (mainViewModel.getPlaybackStatus() != 0) 1 else 0)
        mainViewModel.playPauseIconLive.value = PlayIconState.PAUSE_ICON
        maybeStopAudio()
    } else {
        // The playing mix tapped again stops as the player's stop stops it: its beat and the bar go too.
        mainViewModel.stopByUser()
        resetPlayback()
    }
}
