package adapters

import Q1.y0_2
import android.widget.ImageView
import android.widget.SeekBar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import dao.BeatCustomDao
import app.ui.binding.MultiVariantBinding

class SoundCardViewHolder(
    adapter: AmbientItemAdapter,
    val binding: MultiVariantBinding
) : y0_2(binding.rootView as MaterialCardView) {
    val downloadState = BeatCustomDao(binding.rowThree as ImageView, binding.badgeView as CircularProgressIndicator)

    /**
     * Listeners are attached once when the holder is created. Kind 1 also keeps the title view
     * showing the bar's progress.
     */
    init {
        val listener = TimerSheetListener(1)
        val seekBar = binding.rowOne as SeekBar
        seekBar.setOnTouchListener(listener)
        seekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this, 1, adapter))
    }
}
