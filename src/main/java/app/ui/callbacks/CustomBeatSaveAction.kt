/*
 * Stops any mix in progress, tags the pending source and hands the custom beat, with its tempo,
 * pitch and tone, to the player view model; after a 200 ms delay the fragment is flagged as
 * attached.
 */
package app.ui.callbacks

import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import kotlinx.coroutines.delay

// Starts a custom beat from the library and records the outcome.
class CustomBeatSaveAction(
    private val fragment: CustomBeatFragment,
    private val beatId: String,
    private val name: String,
    private val description: String,
    private val tempo: Float,
    private val pitch: Float,
    private val beat: BeatCustom,
) {
    suspend fun run() {
        fragment.mixPlaybackCoordinator.stopAll()
        fragment.playerViewModel.setPendingSource("library_custom_beats")
        val viewModel = fragment.playerViewModel
        val toneType = beat.toneType
        val played = viewModel.handleCommonPlayback2(
            beatId,
            name,
            description,
            tempo,
            pitch,
            2,
            "Custom",
            false,
            viewModel.getCurrentPlayPageObject(),
            null,
            tone = toneType,
        )
        // A true result from the playback call leads to stopByUser; only a false result tracks the
        // opened event.
        if (played) fragment.playerViewModel.stopByUser()
        else fragment.mixpanelWrapper.track("custom_beats_opened")
        delay(200L)
        fragment.isViewAttached = true
    }
}
