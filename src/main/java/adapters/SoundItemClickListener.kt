/*
 * Handles a checkbox tap on a sound row by running one of two adapters through the same sequence
 * of checks. A locked item without premium only reports the lock and redraws the image unchecked.
 * With premium, an item whose state is not PlayState2.NONE redraws unchecked and may request
 * downloadTrack(null). Otherwise a count compared with 14 decides the result: at or below it the
 * row's checked state toggles, and above it the tap is reported as unchecked and sets the
 * adapter's expand or showingAll flag. Toggle paths also fade the seek bar, title and value views
 * to match.
 */
package adapters

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiVariantBinding
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import app.home.model.PlayState2

/**
 * Handles a tap on a sound row's checkbox. A mode of 0 means the owner must be an
 * AmbientItemAdapter; any other mode means it must be a MusicSoundsAdapter. A mismatched owner
 * makes the cast throw.
 */
class SoundItemClickListener(
    val owner: RecyclerView.Adapter<*>,
    val item: AmbientItem,
    val binding: MultiVariantBinding,
    val position: Int,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {

            0 -> {
                val ad = owner as AmbientItemAdapter
                val s = item
                val rowView = binding
                val isDownloadedNow = ad.isDownloaded(s)

                // Example: a locked sound while isPremium is false sends soundId as a string to
                // onLockedItemClicked and leaves the checkbox image unchecked, and no checkbox
                // callback fires.
                if (s.isLocked && !ad.isPremium) {
                    val originalIndex = s.originalPosition
                    val categoryName = s.soundId.toString()
                    ad.onLockedCheckBoxClickListener.onLockedItemClicked(categoryName)
                    val handle = rowView.rowTwo as ImageView
                    ad.bindSoundImage(handle, false, position)
                    return
                }

                // For premium users, a sound whose resolved state is anything but NONE is not
                // toggled, and its image is reset to unchecked instead.
                if (ad.isPremium) {
                    val prevState = ad.resolveState(s)
                    if (prevState != PlayState2.NONE) {
                        val i = rowView.rowTwo as android.widget.ImageView
                        ad.bindSoundImage(i, false, position)
                        val listener = ad.onDownloadSoundsListener
                        // downloadTrack(null) is requested only while the progress flow does not
                        // already hold RunningDownloads. A null listener skips the call, while a
                        // non-null listener that is not a MainActivity makes the cast throw.
                        if (listener.ambientViewModel.downloadProgressFlow.value !is app.home.model.RunningDownloads) {
                            (listener.ambientSoundControlListener as MainActivity?)?.downloadTrack(null)
                        }
                        return
                    }
                }

                // Above 14 unlocked sounds, the tap never checks a row. Example: with
                // unlockedCount 15 and isDownloaded true, the row is unchecked and its controls
                // give way to the value view; with isDownloaded false, the row is reported
                // unchecked with expand set to true and the views stay as they are. At exactly 14
                // this block is skipped and the toggle below runs.
                if (ad.unlockedCount > 14) {
                    val listener = ad.onCheckBoxClickListener
                    if (ad.unlockedCount >= 14 && isDownloadedNow) {
                        val i = rowView.rowTwo as android.widget.ImageView
                        ad.bindSoundImage(i, false, position)
                        ad.expand = false
                        val pos = s.originalPosition
                        listener.onCheckboxClicked(false, ad.expand, s.soundId, pos)
                        val seek = rowView.rowOne as SeekBar
                        AmbientItemAdapter.fadeOut(seek)
                        AmbientItemAdapter.fadeOut(rowView.titleView)
                        AmbientItemAdapter.fadeIn(rowView.valueView)
                        return
                    }
                    if (ad.unlockedCount >= 14 && !isDownloadedNow) {
                        val i = rowView.rowTwo as android.widget.ImageView
                        ad.bindSoundImage(i, false, position)
                        ad.expand = true
                        val pos = s.originalPosition
                        listener.onCheckboxClicked(false, ad.expand, s.soundId, pos)
                        return
                    }
                    return
                }

                val listener = ad.onCheckBoxClickListener
                // isDownloaded is read as the current checked state, so its negation is the new
                // state. Example: false becomes checked and is reported with expand false.
                val willBeChecked = !isDownloadedNow
                val i = rowView.rowTwo as android.widget.ImageView
                ad.bindSoundImage(i, willBeChecked, position)
                ad.expand = false
                val pos = s.originalPosition
                listener.onCheckboxClicked(willBeChecked, ad.expand, s.soundId, pos)
                val vv = rowView.valueView
                val tv = rowView.titleView
                val sb = rowView.rowOne as SeekBar
                // Unchecking hides the seek bar and title and shows the value view, and checking
                // does the reverse.
                if (isDownloadedNow || (s.isLocked && !ad.isPremium)) {
                    AmbientItemAdapter.fadeOut(sb)
                    AmbientItemAdapter.fadeOut(tv)
                    AmbientItemAdapter.fadeIn(vv)
                } else {
                    AmbientItemAdapter.fadeIn(sb)
                    AmbientItemAdapter.fadeIn(tv)
                    AmbientItemAdapter.fadeOut(vv)
                }
            }

            else -> {
                val ad = owner as MusicSoundsAdapter
                val s = item
                val rowView = binding
                val isPlayingNow = ad.isSoundPlaying(s)

                // Applies the same lock rule as mode 0, reported through reportLockedItem, with
                // hasPremium in place of isPremium.
                if (s.isLocked && !ad.hasPremium) {
                    val originalIndex = s.originalPosition
                    val categoryName = s.soundId.toString()
                    ad.onLockedCheckBoxClickListener.reportLockedItem(categoryName)
                    val handle = rowView.rowTwo as ImageView
                    ad.bindItemImage(handle, false, position)
                    return
                }

                if (ad.hasPremium) {
                    val prevState = ad.getItemState(s)
                    if (prevState != PlayState2.NONE) {
                        val i = rowView.rowTwo as ImageView
                        ad.bindItemImage(i, false, position)
                        val listener = ad.onDownloadSoundsListener

                        // Applies the same download rule as mode 0, except the progress flow is
                        // read from listener.viewModel.
                        if (listener.viewModel.downloadProgressFlow.value !is app.home.model.RunningDownloads) {
                            (listener.ambientSoundControlListener as MainActivity?)?.downloadTrack(null)
                        }
                        return
                    }
                }

                // viewTypeOverride takes the role of unlockedCount in mode 0, with the toggle
                // tested first. Example: 14 toggles the row and 15 goes to the paths below,
                // matching mode 0 at both values.
                val threshold = ad.viewTypeOverride
                val listener = ad.onCheckBoxClickListener

                if (threshold <= 14) {
                    // isSoundPlaying supplies the current checked state, and its negation is
                    // reported as the new state with showingAll false.
                    val willBeChecked = !isPlayingNow
                    val i = rowView.rowTwo as ImageView
                    ad.bindItemImage(i, willBeChecked, position)
                    ad.showingAll = false
                    val pos = s.originalPosition
                    listener.onSoundCheckboxClicked(
                        willBeChecked,
                        ad.showingAll,
                        s.soundId,
                        pos
                    )

                    val vv = rowView.valueView
                    val tv = rowView.titleView
                    val sb = rowView.rowOne as SeekBar

                    if (isPlayingNow || (s.isLocked && !ad.hasPremium)) {
                        MusicSoundsAdapter.fadeOut(sb)
                        MusicSoundsAdapter.fadeOut(tv)
                        MusicSoundsAdapter.fadeIn(vv)
                    } else {
                        MusicSoundsAdapter.fadeIn(sb)
                        MusicSoundsAdapter.fadeIn(tv)
                        MusicSoundsAdapter.fadeOut(vv)
                    }
                    return
                }

                // Reached only above 14: a playing sound is unchecked and its controls give way to
                // the value view.
                if (threshold >= 14 && isPlayingNow) {
                    val i = rowView.rowTwo as ImageView
                    ad.bindItemImage(i, false, position)
                    ad.showingAll = false
                    val pos = s.originalPosition
                    listener.onSoundCheckboxClicked(false, ad.showingAll, s.soundId, pos)
                    val sb = rowView.rowOne as SeekBar
                    MusicSoundsAdapter.fadeOut(sb)
                    MusicSoundsAdapter.fadeOut(rowView.titleView)
                    MusicSoundsAdapter.fadeIn(rowView.valueView)
                    return
                }

                // A sound that is not playing is also reported unchecked, but with showingAll true
                // and no fades.
                if (threshold >= 14 && !isPlayingNow) {
                    val i = rowView.rowTwo as ImageView
                    ad.bindItemImage(i, false, position)
                    ad.showingAll = true
                    val pos = s.originalPosition
                    listener.onSoundCheckboxClicked(false, ad.showingAll, s.soundId, pos)
                    return
                }
            }
        }
    }
}
