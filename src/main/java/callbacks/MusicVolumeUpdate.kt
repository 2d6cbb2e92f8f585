package callbacks

import app.audio2.VolumeConverter
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.CoroutineScope

/**
 * The music rows' volume change at [position] (AmbienceVolumeUpdate of the music screen): the
 * progress goes to the shared view model first, then the derived volume to the host.
 */
class MusicVolumeUpdate(
    private val fragment: MusicSoundsFragment,
    private val position: Int,
    private val progress: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.updateProgress(position, progress)
        val volume = VolumeConverter.toVolume(progress)
        val host = fragment.ambientSoundControlListener
        if (host != null) {
            (host as MainActivity).updatePlaybackState(position, volume, progress)
        }
    }
}
