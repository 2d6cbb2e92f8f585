/*
 * Handles the buttons of a delete-mix bottom sheet. Kind 0 only dismisses the sheet. Any other
 * kind deletes a mix only when the sheet's target mix is the one currently playing locally. The
 * companion helper does the deletion: it stops playback directly, then launches the music release
 * and the database delete as coroutines on the activity's lifecycle scope, and returns without
 * waiting for them. Every branch ends by dismissing the sheet.
 */
package app.sheets

import android.view.View
import app.audio.MixActionsHandler
import app.audio3.DownloadStatus
import app.audio3.PlayingMix
import app.playback.releaseMusicCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.project.rbxproject.BottomSheetDialogFragments.DeleteMixBottomSheetDialogFragment

/**
 * Kind 0 dismisses the sheet; other kinds delete the mix shown in the sheet when it is
 * the local mix that is playing, then dismiss.
 */
class DeleteMixClickListener(
    val fragment: DeleteMixBottomSheetDialogFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.dismiss()
            else -> {
                // With no controller there is nothing to delete, so the sheet closes and the
                // method returns before any of the casts below run.
                val controller = fragment.mixController ?: run {
                    fragment.dismiss()
                    return
                }
                val handler = controller.actionsHandler as MixActionsHandler
                val currentMixState =
                    handler.mixPlaybackCoordinator.stateView.value
                // A state that is not PlayingMix, or a remote mix, skips to the dismissal without
                // deleting; targetMix is cast only after these checks pass.
                if (currentMixState is PlayingMix) {
                    if (!currentMixState.isRemote) {
                        val targetMix = controller.targetMix as PlayingMix
                        val mixId = currentMixState.mixId
                        if (mixId == targetMix.mixId) {
                            // The state keeps the id as a string, but the helper needs an Int; a
                            // non-numeric id gives null, which skips both the delete and the
                            // analytics event.
                            val mixIdInt = mixId.toIntOrNull()
                            if (mixIdInt != null) {
                                handler.customMixViewModel.isDeletingMix.value = true
                                Companion.deleteCurrentlyPlayingMix(mixIdInt, handler)
                                // The event is tracked only when a delete was actually started.
                                handler.mixpanelWrapper.track(
                                    "mix_deleted",
                                    mapOf(
                                        "delete_surface" to "play_sheet",
                                    ),
                                )
                            }
                        }
                    }
                }
                fragment.dismiss()
            }
        }
    }

    companion object {
        private fun deleteCurrentlyPlayingMix(
            mixId: Int,
            handler: MixActionsHandler,
        ) {
            val ma = handler.activity
            // Playback is stopped, music is released and the mix is cleared before the mix is
            // deleted (on IO) by its id.
            ma.mainViewModel.stopByUser()
            // The launched coroutines are not awaited, so this helper returns before the release
            // and the delete complete.
            ma.lifecycleScope.launch { ma.releaseMusicCoroutine() }
            ma.mixPlaybackCoordinator.stopAll()
            ma.resetPlayback()
            // first() takes a single emission of observeMix; when that emission is null, nothing
            // is deleted.
            ma.lifecycleScope.launch(Dispatchers.IO) { ma.settingsViewModel.mixRepository.run { observeMix(mixId).first()?.let { mixDao.delete(it) } } }
        }
    }
}
