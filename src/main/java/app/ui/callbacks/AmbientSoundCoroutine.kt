/*
 * Starts one ambient sound and updates the counters that track it. Analytics is logged first on
 * the IO dispatcher. The view model then starts playback at the position. If a control listener is
 * attached, the item's progress is turned into a volume, played through the activity, and the
 * content view is refreshed. Last, the playing count is set to one above the counter and the
 * library's active requests are incremented.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import app.playback.playAmbient
import app.util.ViewRefresher
import app.audio2.VolumeConverter
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun ambientSoundCoroutine(
    soundName: String,
    fragment: AmbienceSoundsFragment,
    position: Int,
    item: AmbientItem,
    counter: Ref.IntRef
) {
    // withContext suspends until tracking finishes, so playback starts only after the event is
    // logged; a throw here skips every step below.
    withContext(Dispatchers.IO) { AmbienceSoundsAnalyticsEvent(fragment, item).track() }
    fragment.ambientViewModel.startPlayback(position, soundName)
    val progress = item.progress
    fragment.ambientSoundControlListener?.let { listener ->
        fragment.ambientViewModel.javaClass
        val volume = VolumeConverter.toVolume(progress)
        // The listener is the hosting MainActivity.
        val activity = listener as MainActivity
        // launch returns at once, so the refresh below does not wait for playAmbient to finish.
        activity.lifecycleScope.launch { activity.playAmbient(position, soundName, volume, progress) }
        ViewRefresher.refresh(activity.contentRoot())
    }
    // The counter itself is not incremented; for example, element 4 sets playingCount to 5.
    val newCounter = counter.element + 1
    fragment.ambientViewModel.playingCount.value = newCounter
    fragment.libraryViewModel.incrementActiveRequests()
}
