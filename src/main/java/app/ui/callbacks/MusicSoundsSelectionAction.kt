/*
 * Runs the item's tracking job on the IO dispatcher, then starts playback in the given slot for
 * the beat id; when an ambient control listener exists, it is used as the main activity, which
 * plays the ambient sound at a volume derived from the item's progress and promotes the current
 * mix; finally the playing count and active requests are bumped.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import app.audio2.VolumeConverter
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import app.playback.playAmbient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.audio3.MixPlaybackCoordinator

// Runs the item's background work on the IO dispatcher, then starts its sound in the given slot.
class MusicSoundsSelectionAction(
    private val beatId: String,
    private val fragment: MusicSoundsFragment,
    private val slot: Int,
    private val item: AmbientItem,
    private val counter: Ref.IntRef,
) {
    suspend fun run() {
        // withContext suspends until the job finishes, so playback starts only after it.
        withContext(Dispatchers.IO) { AmbientSoundsTrackingJob(fragment, item).run() }
        val fragmentViewModel = fragment.viewModel
        fragmentViewModel.startPlayback(slot, beatId)
        val volume = item.progress
        val listener = fragment.ambientSoundControlListener
        if (listener != null) {
            fragment.viewModel
            val level = VolumeConverter.progressToVolume(volume)
            // The cast throws if the listener is not a MainActivity.
            val host = listener as MainActivity
            host.lifecycleScope.launch { host.playAmbient(slot, beatId, level, volume) }
            MixPlaybackCoordinator.promoteToCurrentMix(host.mixPlaybackCoordinator)
        }
        // The counter itself is not advanced; only the published tick is.
        fragment.viewModel.playingCount.value = counter.element + 1
        fragment.subscriptionViewModel.incrementActiveRequests()
    }
}
