/*
 * Handles a tap on one sound item row and picks one of three outcomes. A locked item for a
 * non-premium user is reported and shown unchecked. A premium item whose state is not
 * PlayState2.NONE is shown unchecked and may start a download. Any other item is toggled, subject
 * to a count limit of 14. The listener changes the owner adapter's icon, expand flag and seek bar
 * directly, then reports the new state through the owner's checkbox listener. Both variants run
 * the same steps against different adapter and holder types.
 */
package adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.model.PlayState2
import app.ui.binding.DynamicViewBinding
import com.project.rbxproject.Data.AmbientItem

/**
 * One click handler for two adapters: variant 0 expects AmbientItemAdapter with
 * AmbientItemViewHolder, any other value MusicSoundsAdapter with AmbientViewHolder; the casts
 * throw if they do not match.
 */
class SoundClickListener(
    val owner: RecyclerView.Adapter<*>,
    val item: AmbientItem,
    val binding: DynamicViewBinding,
    val position: Int,
    val holder: RecyclerView.ViewHolder,
    val variant: Int
) : View.OnClickListener {



    override fun onClick(v: View?) {
        when (variant) {
            0 -> {
                // This is a smart cast: after this line owner is used as AmbientItemAdapter, and a
                // mismatched owner throws ClassCastException.
                owner as AmbientItemAdapter
                val h: AmbientItemViewHolder = holder as AmbientItemViewHolder // cast view holder to AmbientItemViewHolder

                // isSelected is the state before the tap; the branches below use it to compute the
                // new state.
                val isSelected = owner.isDownloaded(item) // to set item checked or not checked
                val isLocked = item.isLocked

                // handle locked items
                if (isLocked && !owner.isPremium) {
                    // user is not premium
                    // free user

                    val onLockedItemClickedPos = item.originalPosition
                    // The locked-item listener receives the sound id as a String.
                    val onLockedItemClickedId = item.soundId.toString()
                    owner.onLockedCheckBoxClickListener.onLockedItemClicked(onLockedItemClickedId)

                    val checkBox = binding.iconView
                    // The icon is redrawn unchecked, so a locked tap never shows as selected.
                    owner.bindSoundImage(checkBox,false, position)
                } else if (owner.isPremium && owner.resolveState(item) != PlayState2.NONE) {
                    // premium user
                    // download
                    val checkBox = binding.iconView
                    owner.bindSoundImage(checkBox,false, position)
                    val downloadsListener = owner.onDownloadSoundsListener
                    val state = downloadsListener.ambientViewModel.networkMonitor.isConnected.value
                    // Only when the network monitor reports no connection is downloadTrack(null)
                    // called, on ambientSoundControlListener cast to MainActivity; a null listener
                    // skips the call.
                    if (!state) {
                        (downloadsListener.ambientSoundControlListener as com.project.rbxproject.MainActivity?)?.downloadTrack(null)
                    }
                } else {


                    // unlockedCount is compared with 14: at 14 or less the tap toggles, and above
                    // 14 only deselection takes effect. For example, at 14 the first branch runs.
                    // At 15 with the item selected, it is cleared. At 15 with the item not
                    // selected, the icon stays unchecked and expand becomes true.
                    val currentState = owner.unlockedCount
                    val checkListener = owner.onCheckBoxClickListener
                    // handle unlocked items
                    if (currentState <= 14) {

                        val newState = !isSelected
                        val checkBox = binding.iconView
                        owner.bindSoundImage(checkBox,newState, position)
                        owner.expand = false
                        val onCheckboxClickPos = item.originalPosition
                        checkListener.onCheckboxClicked(newState, owner.expand, item.soundId, onCheckboxClickPos)
                        val textSelection = binding.pagerView as TextView
                        // The locked non-premium case was handled above, so the lock test always
                        // holds here and only isSelected decides. A new selection sets the seek
                        // bar to item.progress and fades it in while the label fades out.
                        if (!isSelected && (!item.isLocked || owner.isPremium)) {
                            val seekBar = h.getSeekBar()

                            seekBar.progress = item.progress
                            AmbientItemAdapter.fadeIn(seekBar)
                            AmbientItemAdapter.fadeOut(textSelection)
                        } else {
                            h.seekBar?.let { AmbientItemAdapter.fadeOut(it) } // hide
                            AmbientItemAdapter.fadeIn(textSelection)
                        }
                    } else if (currentState >= 14 && isSelected) {


                        val checkBox = binding.iconView
                        owner.bindSoundImage(checkBox, false, position)
                        owner.expand = false
                        val onCheckboxClickPos = item.originalPosition
                        // The listener is told false with expand false, matching the cleared icon.
                        checkListener.onCheckboxClicked(false, owner.expand, item.soundId, onCheckboxClickPos)
                        h.seekBar?.let { AmbientItemAdapter.fadeOut(it) }

                        val textSelection = binding.pagerView as TextView
                        AmbientItemAdapter.fadeIn(textSelection)
                    } else if (currentState >= 14 && !isSelected) {


                        val checkBox = binding.iconView
                        owner.bindSoundImage(checkBox,false, position)
                        // expand is set true only here, where the limit blocks a new selection;
                        // the listener still receives false.
                        owner.expand = true
                        val onCheckboxClickPos = item.originalPosition
                        checkListener.onCheckboxClicked(false, owner.expand, item.soundId, onCheckboxClickPos)
                    }
                }
            }
            else -> {
                // Same flow as variant 0 under MusicSoundsAdapter names: hasPremium, getItemState,
                // and viewTypeOverride in place of unlockedCount.
                owner as MusicSoundsAdapter
                // The same cast rule as variant 0 applies: a holder of another type throws.
                val h: AmbientViewHolder = holder as AmbientViewHolder // cast view holder to AmbientViewHolder

                val isSelected = owner.isSoundPlaying(item) // to set item checked or not checked
                val isLocked = item.isLocked

                // handle locked items
                if (isLocked && !owner.hasPremium) {
                    // user is not premium
                    // free user

                    val onLockedItemClickedPos = item.originalPosition
                    val onLockedItemClickedId = item.soundId.toString()
                    // Reports the sound id through reportLockedItem rather than
                    // onLockedItemClicked.
                    owner.onLockedCheckBoxClickListener.reportLockedItem(onLockedItemClickedId)

                    val checkBox = binding.iconView
                    owner.bindItemImage(checkBox,false, position)
                } else if (owner.hasPremium && owner.getItemState(item) != PlayState2.NONE) {
                    // premium user
                    // download
                    val checkBox = binding.iconView
                    owner.bindItemImage(checkBox,false, position)
                    val downloadsListener = owner.onDownloadSoundsListener
                    // The network check reads downloadsListener.viewModel here instead of
                    // ambientViewModel; the offline download call is the same.
                    val state = downloadsListener.viewModel.networkMonitor.isConnected.value
                    if (!state) {
                        (downloadsListener.ambientSoundControlListener as com.project.rbxproject.MainActivity?)?.downloadTrack(null)
                    }
                } else {


                    // viewTypeOverride plays the role of the limit count, with the same 14
                    // threshold, and a tie at 14 goes to the toggle branch.
                    val currentState = owner.viewTypeOverride
                    val checkListener = owner.onCheckBoxClickListener
                    // handle unlocked items
                    if (currentState <= 14) {

                        val newState = !isSelected
                        val checkBox = binding.iconView
                        owner.bindItemImage(checkBox,newState, position)
                        // showingAll is reset to false before the listener call, so the listener
                        // always sees false on a toggle.
                        owner.showingAll = false
                        val onCheckboxClickPos = item.originalPosition
                        checkListener.onSoundCheckboxClicked(newState, owner.showingAll, item.soundId, onCheckboxClickPos)
                        val textSelection = binding.pagerView as TextView
                        // As in variant 0, only isSelected can fail this test.
                        if (!isSelected && (!item.isLocked || owner.hasPremium)) {
                            val seekBar = h.getSeekBar()

                            seekBar.progress = item.progress
                            MusicSoundsAdapter.fadeIn(seekBar)
                            MusicSoundsAdapter.fadeOut(textSelection)
                        } else {
                            h.seekBar?.let { MusicSoundsAdapter.fadeOut(it) } // hide
                            MusicSoundsAdapter.fadeIn(textSelection)
                        }
                    } else if (currentState >= 14 && isSelected) {


                        val checkBox = binding.iconView
                        owner.bindItemImage(checkBox, false, position)
                        owner.showingAll = false
                        val onCheckboxClickPos = item.originalPosition
                        checkListener.onSoundCheckboxClicked(false, owner.showingAll, item.soundId, onCheckboxClickPos)
                        h.seekBar?.let { MusicSoundsAdapter.fadeOut(it) }

                        val textSelection = binding.pagerView as TextView
                        MusicSoundsAdapter.fadeIn(textSelection)
                    } else if (currentState >= 14 && !isSelected) {


                        val checkBox = binding.iconView
                        owner.bindItemImage(checkBox,false, position)
                        // showingAll becomes true only when the limit blocks a new selection.
                        owner.showingAll = true
                        val onCheckboxClickPos = item.originalPosition
                        checkListener.onSoundCheckboxClicked(false, owner.showingAll, item.soundId, onCheckboxClickPos)
                    }
                }
            }
        }
    }
}
