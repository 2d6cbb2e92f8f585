/*
 * Handles acceptance of the play-new-beat prompt on the custom creation screen. It logs the event,
 * closes the prompt, and builds a play object from the constructor values and the view model's
 * current generator type. It then stops all mix playback and gives the playback view model the
 * tone mode, status, play object, metadata and playing item, in that order. Only after all of this
 * does it navigate up.
 */
package app.ui.callbacks

import app.analytics.ToneType
import android.view.View
import app.nordeza.ui.BeatMode
import app.nordeza.ui.CustomCreationUiState
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import androidx.appcompat.app.AlertDialog as PromptDialog
import app.sound.model.BeatSource
import app.viewmodel.CurrentContentMetadata

class CustomBeatClickListener(
    private val fragment: CustomCreationFragment,
    private val dialog: PromptDialog?,
    private val contentId: String,
    private val title: String,
    private val description: String,
    private val frequencyOne: Float,
    private val frequencyTwo: Float,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.mixpanelWrapper.trackEvent("play_new_beat_prompt_accepted")
        // The cancel listener is removed before dismissing, so the prompt's cancel handling is
        // detached once the user has accepted.
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()

        val contentIdForPlayback = contentId
        val headerText = title
        val descriptionText = description
        val frequency1 = frequencyOne
        val frequency2 = frequencyTwo
        // The id depends only on title and description, so the same pair always gives the same id.
        // For example, title "A" and description "B" hash the string "A-B-2".
        val uniqueId = "${headerText}-${descriptionText}-2".hashCode()
        // Throws `ClassCastException` if the beat view model's state is not a
        // `CustomCreationUiState` at click time.
        val currentBeatMode =
            (fragment.beatViewModel.state.value as CustomCreationUiState).generatorType
        val playObject = PlayPageNordeZaObject(
            contentIdForPlayback,
            headerText,
            descriptionText,
            frequency1,
            frequency2,
            uniqueId,
            "",
            false,
            2,
            null,
            currentBeatMode.name
        )

        // Stops whatever mix is playing before the new beat's state is published to the playback
        // view model.
        fragment.mixPlaybackCoordinator.stopAll()

        // Only `ISOCHRONIC` maps to the isochronic tone; every other generator type is reported as
        // a binaural beat.
        fragment.playbackViewModel.setToneMode(
            if (currentBeatMode == BeatMode.ISOCHRONIC) ToneType.ISOCHRONIC_TONE
            else ToneType.BINAURAL_BEAT
        )
        fragment.playbackViewModel.updatePlaybackStatus(2)
        fragment.playbackViewModel.playPageObjectLive.value = playObject

        // Walks the top eight stack frames; the values are not used.
        val stackTrace = Exception().stackTrace
        stackTrace.take(8).forEach { e ->
            e.className
            e.methodName
            e.fileName
            e.lineNumber
        }

        val primaryTrigger = "Custom"
        val populatedMetadata = CurrentContentMetadata(
            contentId = contentIdForPlayback,
            title = headerText,
            description = descriptionText,
            categoryName = primaryTrigger,
            drawableIds = emptyList(),
            isLocked = false,
            isMix = false
        )

        // The metadata marks the item as an unlocked, non-mix entry in the "Custom" category, with
        // no drawables.
        fragment.playbackViewModel.currentContentMetadata = populatedMetadata

        fragment.playbackViewModel.updatePlayingItem(headerText, BeatSource.CUSTOM_BEAT)

        // Navigation happens last, so the previous screen sees the playback view model already
        // updated.
        fragment.findNavController().navigateUp()
    }
}
