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
 * AmbientSoundsAdapter; any other mode means it must be a MusicSoundsAdapter. A mismatched owner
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
                val ad = owner as AmbientSoundsAdapter
                val s = item
                val rowView = binding
                val isDownloadedNow = ad.isDownloaded(s)

                // A locked sound without premium only reports its soundId as text and shows the
                // row unchecked. Playback state is left alone.
                if (s.isLocked && !ad.isPremium) {
                    val originalIndex = s.originalPosition
                    val categoryName = s.soundId.toString()
                    ad.lockedCheckBoxClickListener.onLockedCheckBoxClicked(categoryName)
                    val handle = rowView.checkbox as ImageView
                    ad.bindSoundImage(handle, false, position)
                    return
                }

                // With premium, a sound in any state other than NONE is only shown unchecked, and
                // the download queue is started if it is idle. No toggle happens.
                if (ad.isPremium) {
                    val prevState = ad.resolveState(s)
                    if (prevState != PlayState2.NONE) {
                        val i = rowView.checkbox as android.widget.ImageView
                        ad.bindSoundImage(i, false, position)
                        val listener = ad.downloadSoundsListener
                        // The download is started only when the queue is not already running. The
                        // listener must be a MainActivity or null, because any other type makes
                        // the cast throw.
                        if (!listener.ambientViewModel.downloadQueue.isRunning()) {
                            (listener.ambientSoundControlListener as MainActivity?)?.downloadTrack(null)
                        }
                        return
                    }
                }

                // Only counts above 14 take this branch. A count of exactly 14 still falls through
                // to the normal toggle below.
                if (ad.pendingCount > 14) {
                    val listener = ad.checkBoxClickListener
                    // A downloaded sound is unticked and its volume controls are hidden, with
                    // expanded reset to false.
                    if (ad.pendingCount >= 14 && isDownloadedNow) {
                        val i = rowView.checkbox as android.widget.ImageView
                        ad.bindSoundImage(i, false, position)
                        ad.expanded = false
                        val pos = s.originalPosition
                        listener.onCheckboxClicked(false, ad.expanded, s.soundId, pos)
                        val seek = rowView.ambientVolume as SeekBar
                        AmbientSoundsAdapter.fadeOut(seek)
                        AmbientSoundsAdapter.fadeOut(rowView.ambientVolumeText)
                        AmbientSoundsAdapter.fadeIn(rowView.tags)
                        return
                    }
                    // A sound that is not downloaded stays unticked, but expanded is set to true
                    // before the listener is told.
                    if (ad.pendingCount >= 14 && !isDownloadedNow) {
                        val i = rowView.checkbox as android.widget.ImageView
                        ad.bindSoundImage(i, false, position)
                        ad.expanded = true
                        val pos = s.originalPosition
                        listener.onCheckboxClicked(false, ad.expanded, s.soundId, pos)
                        return
                    }
                    return
                }

                val listener = ad.checkBoxClickListener
                // In the normal toggle the new checked state is the inverse of the current one.
                // The volume controls show only when the sound becomes checked.
                val willBeChecked = !isDownloadedNow
                val i = rowView.checkbox as android.widget.ImageView
                ad.bindSoundImage(i, willBeChecked, position)
                ad.expanded = false
                val pos = s.originalPosition
                listener.onCheckboxClicked(willBeChecked, ad.expanded, s.soundId, pos)
                val vv = rowView.tags
                val tv = rowView.ambientVolumeText
                val sb = rowView.ambientVolume as SeekBar
                if (isDownloadedNow || (s.isLocked && !ad.isPremium)) {
                    AmbientSoundsAdapter.fadeOut(sb)
                    AmbientSoundsAdapter.fadeOut(tv)
                    AmbientSoundsAdapter.fadeIn(vv)
                } else {
                    AmbientSoundsAdapter.fadeIn(sb)
                    AmbientSoundsAdapter.fadeIn(tv)
                    AmbientSoundsAdapter.fadeOut(vv)
                }
            }

            else -> {
                val ad = owner as MusicSoundsAdapter
                val s = item
                val rowView = binding
                val isPlayingNow = ad.isSoundPlaying(s)

                if (s.isLocked && !ad.hasPremium) {
                    val originalIndex = s.originalPosition
                    val categoryName = s.soundId.toString()
                    ad.onLockedCheckBoxClickListener.onLockedCheckBoxClicked(categoryName)
                    val handle = rowView.checkbox as ImageView
                    ad.bindItemImage(handle, false, position)
                    return
                }

                if (ad.hasPremium) {
                    val prevState = ad.getItemState(s)
                    if (prevState != PlayState2.NONE) {
                        val i = rowView.checkbox as ImageView
                        ad.bindItemImage(i, false, position)
                        val listener = ad.onDownloadSoundsListener

                        if (!listener.viewModel.downloadQueue.isRunning()) {
                            (listener.ambientSoundControlListener as MainActivity?)?.downloadTrack(null)
                        }
                        return
                    }
                }

                // Here the threshold splits differently from the ambient branch. Values up to and
                // including 14 take the normal toggle.
                val threshold = ad.viewTypeOverride
                val listener = ad.onCheckBoxClickListener

                if (threshold <= 14) {
                    val willBeChecked = !isPlayingNow
                    val i = rowView.checkbox as ImageView
                    ad.bindItemImage(i, willBeChecked, position)
                    ad.showingFullList = false
                    val pos = s.originalPosition
                    listener.onSoundCheckboxClicked(
                        willBeChecked,
                        ad.showingFullList,
                        s.soundId,
                        pos
                    )

                    val vv = rowView.tags
                    val tv = rowView.ambientVolumeText
                    val sb = rowView.ambientVolume as SeekBar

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

                // This is reached only when the threshold is above 14. A playing sound is stopped
                // and its volume controls are hidden.
                if (threshold >= 14 && isPlayingNow) {
                    val i = rowView.checkbox as ImageView
                    ad.bindItemImage(i, false, position)
                    ad.showingFullList = false
                    val pos = s.originalPosition
                    listener.onSoundCheckboxClicked(false, ad.showingFullList, s.soundId, pos)
                    val sb = rowView.ambientVolume as SeekBar
                    MusicSoundsAdapter.fadeOut(sb)
                    MusicSoundsAdapter.fadeOut(rowView.ambientVolumeText)
                    MusicSoundsAdapter.fadeIn(rowView.tags)
                    return
                }

                // A sound that is not playing stays unchecked, and showingFullList is set to true.
                if (threshold >= 14 && !isPlayingNow) {
                    val i = rowView.checkbox as ImageView
                    ad.bindItemImage(i, false, position)
                    ad.showingFullList = true
                    val pos = s.originalPosition
                    listener.onSoundCheckboxClicked(false, ad.showingFullList, s.soundId, pos)
                    return
                }
            }
        }
    }
}
