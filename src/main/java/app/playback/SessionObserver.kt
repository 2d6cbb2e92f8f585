/*
 * Handles only the first playback queue emission it receives. It unregisters itself, clears
 * accountSyncState if that field points to this instance, and launches AwardCoinsCoroutine with
 * the emitted queue. The launch happens only when the coordinator's current PlayingMix has the
 * expected ID.
 */
package app.playback

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.audio3.PlayingMix
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.launch

/** One-shot observer: awards the pending items once the queue loads, if the expected mix is still playing. */
class SessionObserver(
    private val activity: MainActivity,
    private val expectedId: String?,
    private val pending: ArrayList<*>,
    private val extra: Int,
) : Observer<List<Any?>> {
    override fun onChanged(value: List<Any?>) {
        val queue = value
        // Removal comes first, so the observer stops listening even when nothing is awarded.
        activity.playbackViewModel.playbackQueueLive.removeObserver(this)
        if (activity.accountSyncState == this) {
            activity.accountSyncState = null
        }
        val playingMix = activity.mixPlaybackCoordinator.stateFlow.value as? PlayingMix
        val str = playingMix?.mixId
        // A null expectedId never awards, and neither does a coordinator state that is not a
        // PlayingMix.
        if (expectedId != null && str == expectedId) {
            activity.lifecycleScope.launch(
                block = AwardCoinsCoroutine(
                    activity,
                    pending,
                    queue,
                    extra,
                ),
            )
        }
    }
}
