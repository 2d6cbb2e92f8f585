/*
 * Handles acceptance of the new-session prompt. It closes the dialog and builds a play-page object
 * and content metadata from the session's beats. It then stops current playback, publishes both to
 * the creation view model and navigates up. The metadata's description holds a formatted total
 * duration, not the session description.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.view.View
import app.sound.model.BeatSource
import app.viewmodel.CurrentContentMetadata
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import java.util.Locale

class SessionCreationAcceptListener(
    private val fragment: SessionCreationV2Fragment,
    private val dialog: AlertDialog?,
    private val sessionId: String,
    private val title: String,
    private val description: String,
    private val sessionBeats: ArrayList<SessionCustomBeat>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.mixpanelWrapper.track("play_new_session_prompt_accepted")
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()
        
        // For example, title "Focus" with description "Calm" hashes the string "Focus-Calm-3".
        val sessionHash = (this.title + "-" + (this.description ?: "") + "-" + 3).hashCode()
        // The beats are passed as a new ArrayList, so later changes to sessionBeats do not reach
        // this object.
        val sessionObject = PlayPageNordeZaObject(
            this.sessionId,
            this.title,
            this.description,
            0.0f,
            0.0f,
            sessionHash,
            "customSession",
            false,
            3,
            ArrayList(this.sessionBeats)
        )
        
        // Playback is stopped and the status set to 3 before the new object is published, so
        // observers see it only after the reset.
        fragment.mixPlaybackCoordinator.stopAll()
        fragment.creationViewModel.updatePlaybackStatus(3)
        fragment.creationViewModel.playPageObjectLive.value = sessionObject
        
        // Prefer the stored full length; fall back to the per-beat hours/minutes/seconds
        var totalSeconds = this.sessionBeats.sumOf { it.fullTimeSeconds }
        // A stored total of zero or less triggers the fallback. For example, beats of 0h 5m 30s
        // and 1h 0m 0s give 330 + 3600 = 3930 seconds.
        if (totalSeconds <= 0) {
            totalSeconds = this.sessionBeats.sumOf {
                it.totalHours * 3600 + it.totalMinutes * 60 + it.totalSeconds
            }
        }
        // 3930 seconds formats as "Duration: 01:05:30". Hours are not capped, so 100 hours prints
        // three digits.
        val duration = String.format(Locale.US, "Duration: %02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60)
        // At most the first four beats give icon keys. Each key is the contentId if present.
        // Otherwise custom beats use randomUUID, or the id as text, and other beats use the title.
        val icons = this.sessionBeats.take(4).map { beat ->
            beat.contentId ?: if (beat.isCustom) beat.randomUUID ?: beat.id.toString() else beat.title
        }
        // An empty beat list leaves both frequencies null. left becomes the carrier frequency and
        // right the beat frequency.
        val firstBeat = this.sessionBeats.firstOrNull()
        val left = firstBeat?.left
        val right = firstBeat?.right
        val currentMetadata = CurrentContentMetadata(
            contentId = this.sessionId,
            title = this.title,
            description = duration,
            categoryName = "Custom Sessions",
            drawableIds = icons,
            isMix = false,
            beatFrequency = right,
            carrierFrequency = left
        )
        
        fragment.creationViewModel.currentContentMetadata = currentMetadata
        fragment.creationViewModel.updatePlayingItem(this.title, BeatSource.SESSION)
        // Navigation comes last, after the view model holds both the play object and the metadata.
        fragment.findNavController().navigateUp()
    }
}
