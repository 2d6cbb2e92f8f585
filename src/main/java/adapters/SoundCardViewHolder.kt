/*
 * Represents an ambience sound card whose seek bar is wired when the holder is built. Touches go
 * to TimerSheetListener with kind 1. Value changes go to VolumeSeekBarListener with kind 1, which
 * also writes the progress into binding.titleView.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.SeekBar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import indicator.BeatCustomDao
import app.ui.binding.MultiVariantBinding

class SoundCardViewHolder(
    adapter: AmbientItemAdapter,
    val binding: MultiVariantBinding
) : RecyclerView.ViewHolder(binding.rootView as MaterialCardView) {
    /**
     * Pairs the card's rowThree image with its badge progress indicator.
     */
    val downloadState = BeatCustomDao(binding.rowThree as ImageView, binding.badgeView as CircularProgressIndicator)

    init {
        val listener = TimerSheetListener(1)
        val seekBar = binding.rowOne as SeekBar
        seekBar.setOnTouchListener(listener)
        seekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this, 1, adapter))
    }
}
