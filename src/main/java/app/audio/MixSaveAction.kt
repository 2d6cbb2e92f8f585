/*
 * Finishes saving a mix, split by save mode, then swaps the play page's state to the saved mix.
 * After a cancellable pause it starts the mix by id, gives the message and analytics for a new
 * save or an update, and builds new CurrentContentMetadata from the old metadata and the current
 * play page object. The old mix info is read before currentMixFlow is replaced, so onMixSaved gets
 * both.
 */
package app.audio

import androidx.lifecycle.viewModelScope
import app.analytics.RequestModel
import app.viewmodel.CurrentContentMetadata
import app.sound.model.BeatSource
import app.sound.model.MixPlayingState
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.room.Mixes.MixObject
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Saves the mix after a short pause, shows a message, reports it to analytics and makes the
 * mix the play page's current content.
 */
class MixSaveAction(
    val mixObject: MixObject,
    val mixId: Int,
    val handler: MixActionsHandler,
    val mixTitle: String,
    val pendingSource: MixSaveMode,
    val callback: MixHost,
    val sessionCount: Int,
) {
    suspend operator fun invoke(): Boolean {
        // delay can be cancelled, so cancelling the caller during the pause stops every step
        // below.
        delay(300)

        mixObject.mixId = mixId
        handler.mixPlaybackCoordinator.startMixById(mixId, mixTitle)
        val playPageViewModel = handler.playPageViewModel
        playPageViewModel.isLoadingLive.value = false
        val activity = handler.activity
        val analytics = handler.mixpanelWrapper
        // Only these two modes give a message and analytics; the state changes below run for both.
        when (pendingSource) {
            is CustomItemClickListener -> {
                val str = activity.getString(2132017637)
                callback.showToast(str)
                analytics.trackEventWithProperties("mix_saved", c_2.V(mixObject, "play_sheet"))
                handler.reviewPromptManager.requestReview(RequestModel.MIX_SAVED, activity)
            }
            is UpdateExistingMix -> {
                val str = activity.getString(2132017638)
                callback.showToast(str)
                // Only an update writes the mix title into the search query.
                playPageViewModel.searchQueryLive.value = mixTitle
                analytics.trackEvent("mix_updated")
            }
        }

        val meta = playPageViewModel.currentContentMetadata
        // Read before currentMixFlow is replaced below and handed to onMixSaved at the end.
        val previousMix = playPageViewModel.currentMixFlow.value
        val currentObject = playPageViewModel.playPageObjectLive.value as PlayPageNordeZaObject?
        val newIds = meta?.drawableIds?.takeIf { it.isNotEmpty() }
            ?: currentObject
                ?.let { obj ->
                    val contentId = if (!obj.contentId.isNullOrEmpty()) {
                        // Non-empty drawable ids from the metadata win; otherwise the content id,
                        // then the title, gives a one-item list, so an empty contentId with title
                        // "Focus" gives ["Focus"], and no object gives an empty list.
                        obj.contentId
                    } else if (obj.title.length > 0) {
                        obj.title
                    } else {
                        null
                    }
                    if (contentId != null) listOf(contentId) else emptyList()
                } ?: emptyList()
        val subtitle = if (currentObject != null && currentObject.type == 3 && currentObject.sessionItems != null) {
            // Prefer the stored full durations; fall back to the hours, minutes and seconds of each beat
            var totalSeconds = 0
            // A zero sum falls back to the loop: beats of 1h 30m 0s and 0h 15m 30s give 5400 + 930
            // = 6330 seconds.
            val fullTime = currentObject.sessionItems!!.sumOf { it.fullTimeSeconds }.takeIf { it > 0 }
            if (fullTime != null) {
                totalSeconds = fullTime
            } else {
                for (beat in currentObject.sessionItems!!) {
                    totalSeconds += beat.totalMinutes * 60 + beat.totalHours * 3600 + beat.totalSeconds
                }
            }
            // 6330 seconds prints "Duration: 01:45:30"; Locale.US keeps ASCII digits on any device
            // locale.
            String.format(
                Locale.US,
                "Duration: %02d:%02d:%02d",
                totalSeconds / 3600,
                totalSeconds % 3600 / 60,
                totalSeconds % 60,
            )
        } else {
            "$sessionCount Sounds"
        }
        // Beat and carrier frequencies come from the old metadata, else from the current object's
        // holders; session items come only from the old metadata.
        val newMetadata = CurrentContentMetadata(
            mixId.toString(),
            mixTitle,
            subtitle,
            "Mixes",
            newIds,
            playPageViewModel.ambientSoundsManager.getPlayingSounds(),
            false,
            true,
            false,
            meta?.beatFrequency ?: (playPageViewModel.playPageObjectLive.value as PlayPageNordeZaObject?)?.beatHolder,
            meta?.carrierFrequency ?: (playPageViewModel.playPageObjectLive.value as PlayPageNordeZaObject?)?.carrierHolder,
            meta?.sessionItems,
        )
        playPageViewModel.currentContentMetadata = newMetadata
        // Must run before currentMixFlow is set below, or it would store the new mix instead of
        // the old one.
        playPageViewModel.previousMixState = playPageViewModel.currentMixFlow.value

        val newMixInfo = Pair(mixTitle, BeatSource.CUSTOM_MIX)
        playPageViewModel.currentMixFlow.value = newMixInfo
        playPageViewModel.playerStateLive.value = MixPlayingState(mixId, true, false, mixTitle, sessionCount)
        // Launched on viewModelScope, so it is not cancelled with the caller and invoke returns
        // before it ends.
        playPageViewModel.viewModelScope.launch {
            playPageViewModel.onMixSaved(mixTitle, previousMix)
        }
        // Every run that reaches here returns true.
        return true
    }
}
