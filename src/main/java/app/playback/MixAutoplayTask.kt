/*
 * Starts a tapped mix on its own once a download of one of its sounds lands. It goes on only while
 * the activity is still waiting on this mix, the running download batch matches, and every sound
 * is ready. MixDecisionEngine then decides whether to play. Before playing, it swaps the waiting
 * state for DeferredMixCommitted, records the start, tracks analytics and calls selectTrack.
 */
package app.playback

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import app.audio3.AmbientSoundsManager
import app.home.model.DeferredMixCommitted
import app.home.model.MixAutoplayProceed
import app.home.model.MixAutoplaySkipped
import app.home.model.MixAutoplayStarted
import app.home.model.MixHandedOver
import app.home.model.RunningDownloads
import app.home.model.SkipDecision
import app.home.model.WaitingState
import app.proto.MixDecisionEngine
import app.repository.SubscriptionRepository
import com.google.android.gms.internal.measurement.J1
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import logging.Log2

suspend fun mixAutoplayTask(activity: MainActivity, mixId: Long, missingSoundId: String) {
    // Bails out unless the activity is still waiting on a mix whose batchId equals mixId.
    val tapped = (activity.autoplayState as? WaitingState)
        ?.takeIf { it.batchId == mixId }
        ?.let { MixHandedOver(it.mix, it.appLeftForegroundSinceTap) } ?: return
    val mix = tapped.mix
    // Only a download of one of this mix's sounds can trigger the autoplay.
    if (mix.mix.ambientSounds.none { it.ambientItem.soundId == missingSoundId }) return

    // Re-derive against the current download snapshot.
    val soundIds = mix.mix.ambientSounds.map { it.ambientItem.soundId }
    // The snapshot must be a RunningDownloads for this same batch, and any other state or batch
    // ends the task.
    val downloadState = activity.soundsDownloadProgress.tracker.progress.value
    val runningBatch = downloadState as? RunningDownloads
    if (runningBatch == null || runningBatch.batch != mixId) return
    fun isAmbientReady(soundId: String?): Boolean {
        // Null ids and bundled sounds count as ready, while a sound that is still downloading or
        // has failed is not. Any other sound must have landed in this batch or already have its
        // files on disk. For example, sounds A (bundled) and B (landed) pass, but if B is in
        // failed the task returns.
        if (soundId == null || soundId in AmbientSoundsManager.SOUND_RESOURCE_IDS) return true
        if (soundId in runningBatch.stillDownloading || soundId in runningBatch.failed) return false
        return soundId in runningBatch.landedOnPhone || activity.areSoundAudioFilesDownloaded(soundId)
    }
    if (!soundIds.all(::isAmbientReady)) return // some files still absent or failed

    val foreground = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    val isPremium = (activity.subscriptionRepository as SubscriptionRepository).hasProAccess()
    val onMainScreen = activity.navController?.currentDestinationFlow?.value?.info?.id ==
        R.id.mainFragment
    // The app counts as having left the foreground if that was recorded at tap time or if the
    // activity is below STARTED now.
    val decision = MixDecisionEngine.decide(
        appLeftForegroundSinceTap = tapped.appLeftForegroundSinceTap || !foreground,
        isPremium = isPremium,
        hasBootFloor = false,
        isOnMainScreen = onMainScreen,
        mixIdFingerprint = mix.mix.mixId.hashCode(),
        playbackAtTap = mix.playbackAtTap,
        playbackNow = activity.buildUiState(),
        isRetry = false,
    )
    // Both skip outcomes end the task, and only MixAutoplayProceed reaches the commit below.
    when (decision) {
        is SkipDecision -> {
            Log2.logger.debug("MixAutoplayAfterDownload")
            decision.reason.toString()
            return
        }
        MixAutoplaySkipped -> return
        MixAutoplayProceed -> Unit
    }
    // Re-check the waiting state and claim it before committing.
    (activity.autoplayState as? WaitingState)
        ?.takeIf { it.batchId == mixId }
        ?.also { activity.autoplayState = DeferredMixCommitted(mixId) }
        ?.let { MixHandedOver(it.mix, it.appLeftForegroundSinceTap) }
        ?: return
    activity.lastAutoplayStart = MixAutoplayStarted(mixId, mix.mix.mixId)
    // This is the time from the tap to the autoplay: a tap at 10_000 ms with now at 12_500 ms
    // gives 2_500.
    val burstMs = SystemClock.elapsedRealtime() - mix.tappedAtElapsedMs
    try {
        // An analytics failure is only logged, so playback still starts.
        activity.mixpanelWrapper.track(
            "mix_download_autoplay",
            J1.r(mix.mix.mixId, burstMs, mix.playbackSource),
        )
    } catch (analyticsFailure: Exception) {
        val logger = Log2.logger
        logger.debug("MixAutoplayAfterDownload")
        logger.warn(analyticsFailure, "could not track the early autoplay")
    }
    Log2.logger.debug("MixAutoplayAfterDownload")
    activity.selectTrack(mix)
}
