/*
 * Routes seek bar events from several row types to volume changes, and kind decides how owner and
 * host are cast. For list rows (kinds 0, 1, 3 and any other), a drag maps the row's adapter
 * position to the item's originalPosition and launches a volume-update coroutine. Starting a drag
 * on those rows stops all mix playback first. For the play page (kind 2), drags report the
 * position and progress to the fragment. Releasing the bar selects the item and can promote
 * playback to the current mix. A cast that doesn't match the kind throws ClassCastException.
 */
package adapters

import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.AmbienceVolumeUpdate
import callbacks.MusicVolumeUpdate
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.Data.AmbientItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.NumberFormatter
import app.audio3.MixPlaybackCoordinator

// kind picks the holder/adapter pair: 0 and 1 are ambience rows, 2 is the play page,
// 3 and anything else are music rows.
class VolumeSeekBarListener(
    private val owner: Any,
    private val kind: Int,
    private val host: Any
) : SeekBar.OnSeekBarChangeListener {
    /**
     * Runs for user drags and for programmatic setProgress calls alike; fromUser limits the volume
     * update to drags, while the card kinds refresh their label in both cases.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                if (fromUser) {
                    val position = (owner as AmbientItemViewHolder).bindingAdapterPosition
                    // -1 is RecyclerView's NO_POSITION, returned while the row is not bound;
                    // indexing items with it would throw.
                    if (position != -1) {
                        val adapter = host as AmbientItemAdapter
                        val fragment = adapter.onVolChangedListener
                        // The update is keyed by the item's originalPosition rather than the row's
                        // current adapter position.
                        val originalPosition = (adapter.items[position] as AmbientItem).originalPosition
                        // The update runs on Dispatchers.Default inside the view lifecycle scope,
                        // so it is cancelled when the fragment's view is destroyed.
                        fragment.viewLifecycleOwner.lifecycleScope.launch(
                            Dispatchers.Default,
                            block = AmbienceVolumeUpdate(fragment, originalPosition, progress, null) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
            }
            // Same flow as kind 0 for the card holder; for example, dragging to 42 sends 42 and
            // sets titleView to "42".
            1 -> {
                val holder = owner as SoundCardViewHolder
                if (fromUser) {
                    val position = holder.bindingAdapterPosition
                    if (position != -1) {
                        val adapter = host as AmbientItemAdapter
                        val fragment = adapter.onVolChangedListener
                        val originalPosition = (adapter.items[position] as AmbientItem).originalPosition
                        fragment.viewLifecycleOwner.lifecycleScope.launch(
                            Dispatchers.Default,
                            block = AmbienceVolumeUpdate(fragment, originalPosition, progress, null) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                // Sits outside the fromUser check, so programmatic progress changes also refresh
                // the label.
                holder.binding.titleView.text = progress.toString()
            }
            // Here owner is the MixAdapter and host is the row holder, the reverse of the list
            // kinds.
            2 -> {
                val holder = host as SoundRowViewHolder
                if (fromUser) {
                    val fragment = (owner as MixAdapter).owner as PlayPageBottomSheetDialogFragment
                    // The fragment gets the row's adapter position and the new progress directly;
                    // no originalPosition mapping is done here.
                    fragment.reportAmbientItemPlay(holder.bindingAdapterPosition, progress)
                }
                // NumberFormatter builds the label text on every change, whether from a drag or
                // from code.
                holder.volumeLabel.text = NumberFormatter.formatVolume(progress)
            }
            // Music row: follows kind 0 but goes through MusicSoundsAdapter and MusicVolumeUpdate,
            // whose block is passed without a cast.
            3 -> {
                if (fromUser) {
                    val position = (owner as AmbientViewHolder).bindingAdapterPosition
                    if (position != -1) {
                        val adapter = host as MusicSoundsAdapter
                        val fragment = adapter.onVolChangedListener
                        val originalPosition = (adapter.items[position] as AmbientItem).originalPosition
                        fragment.viewLifecycleOwner.lifecycleScope.launch(
                            Dispatchers.Default,
                            block = MusicVolumeUpdate(fragment, originalPosition, progress)
                        )
                    }
                }
            }
            else -> {
                // Any kind not matched above is treated as a music card.
                val holder = owner as SoundCardViewHolder2
                if (fromUser) {
                    val position = holder.bindingAdapterPosition
                    if (position != -1) {
                        val adapter = host as MusicSoundsAdapter
                        val fragment = adapter.onVolChangedListener
                        val originalPosition = (adapter.items[position] as AmbientItem).originalPosition
                        fragment.viewLifecycleOwner.lifecycleScope.launch(
                            Dispatchers.Default,
                            block = MusicVolumeUpdate(fragment, originalPosition, progress)
                        )
                    }
                }
                // Label refresh outside fromUser, as for kind 1.
                holder.binding.titleView.text = progress.toString()
            }
        }

    }

    /**
     * Each list kind stops all mix playback through the coordinator when a drag begins.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val position = (owner as AmbientItemViewHolder).bindingAdapterPosition
                val adapter = host as AmbientItemAdapter
                val fragment = adapter.onUpdatingVolumeListener
                val originalPosition = if (position != -1) {
                    (adapter.items[position] as AmbientItem).originalPosition
                } else {
                }
                // stopAll runs even when the row has no adapter position.
                fragment.mixPlaybackCoordinator.stopAll()
            }
            1 -> {
                val holder = owner as SoundCardViewHolder
                val position = holder.bindingAdapterPosition
                val adapter = host as AmbientItemAdapter
                val fragment = adapter.onUpdatingVolumeListener
                val originalPosition = if (position != -1) {
                    (adapter.items[position] as AmbientItem).originalPosition
                } else {
                }
                fragment.mixPlaybackCoordinator.stopAll()
                // The card label is set to the bar's current value as the drag starts.
                holder.binding.titleView.text = seekBar.progress.toString()
            }
            // Play page rows do nothing when a drag begins.
            2 -> Unit
            3 -> {
                val position = (owner as AmbientViewHolder).bindingAdapterPosition
                val adapter = host as MusicSoundsAdapter
                val fragment = adapter.onUpdatingVolumeListener
                val originalPosition = if (position != -1) {
                    (adapter.items[position] as AmbientItem).originalPosition
                } else {
                }
                fragment.mixPlaybackCoordinator.stopAll()
            }
            else -> {
                val holder = owner as SoundCardViewHolder2
                val position = holder.bindingAdapterPosition
                val adapter = host as MusicSoundsAdapter
                val fragment = adapter.onUpdatingVolumeListener
                val originalPosition = if (position != -1) {
                    (adapter.items[position] as AmbientItem).originalPosition
                } else {
                }
                fragment.mixPlaybackCoordinator.stopAll()
                holder.binding.titleView.text = seekBar.progress.toString()
            }
        }

    }

    /**
     * Only kind 2 acts on release; every other kind, including values no branch names, does
     * nothing.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> {
                val fragment = (owner as MixAdapter).selectedMixId as PlayPageBottomSheetDialogFragment
                // The position may be -1 or stale; getOrNull then yields null, which skips the
                // whole block.
                val position = (host as SoundRowViewHolder).bindingAdapterPosition
                (fragment.ambientAdapter?.items?.getOrNull(position) as AmbientItem?)?.let { item ->
                    val originalPosition = item.originalPosition
                    // When a mix is playing, the coordinator is promoted to the current mix before
                    // the selection changes.
                    if (fragment.mixPlaybackCoordinator.isPlayingMix()) {
                        MixPlaybackCoordinator.promoteToCurrentMix(fragment.mixPlaybackCoordinator)
                    }
                    // Selection uses originalPosition, so it refers to the item rather than its
                    // current row.
                    fragment.getPlayPageViewModel().selectionState.select(originalPosition)
                    // A locked item without pro access is still selected; the upsell is shown
                    // after the selection.
                    if (!fragment.subscriptionRepository.hasProAccess() && item.isLocked) {
                        fragment.showAmbientUpsell()
                    }
                }
            }
            3 -> Unit
        }

    }
}
