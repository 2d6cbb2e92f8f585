/*
 * Card row of the music sounds list over a MultiVariantBinding with a MaterialCardView root. Its
 * seek bar, rowOne, is already in the layout, so the constructor wires its touch and volume
 * listeners at once. lockIndicator pairs the rowThree image with the badgeView progress.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import android.widget.ImageView
import android.widget.SeekBar
import app.ui.binding.MultiVariantBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import indicator.BeatCustomDao

class SoundCardViewHolder2(musicAdapter : MusicSoundsAdapter, val binding: MultiVariantBinding) : ItemViewHolder(binding.rootView as com.google.android.material.card.MaterialCardView) {
    val lockIndicator: BeatCustomDao

    init {
        val imageView = binding.rowThree as ImageView
        val progress = binding.badgeView as CircularProgressIndicator
        lockIndicator = BeatCustomDao(imageView, progress)
        (binding.rowOne as SeekBar).setOnTouchListener(TimerSheetListener(3))
        (binding.rowOne as SeekBar).setOnSeekBarChangeListener(
            VolumeSeekBarListener(this, 4, musicAdapter)
        )
    }
}
