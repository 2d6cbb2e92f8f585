package app.sheets

import app.audio2.VolumeConverter
import app.audio3.BeatChangeReason
import app.home.model.PlaybackMode
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * A player-sheet row's volume moved to [progress] (0..100): the ambient view model keeps it, and
 * the bound service plays the sound at [position] at that volume.
 */
class AmbientSoundSync(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val position: Int,
    private val progress: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.getPlayPageViewModel()
        viewModel.updateProgress(position, progress)
        val soundId = viewModel.ambientItems.value?.find { it.originalPosition == position }?.soundId
        (fragment.activity as? MainActivity)?.musicService?.ambientSoundsManager?.playSound(
            position, soundId, VolumeConverter.toVolume(progress), progress, PlaybackMode.SINGLE, BeatChangeReason.AT_SET_VOLUME
        )
    }
}
