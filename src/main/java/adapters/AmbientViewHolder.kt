/*
 * Holds one row of the music sounds list over a DynamicViewBinding with a LinearLayout root. The
 * constructor pairs the content image and action progress views into lockIndicator. The seek bar
 * stays a ViewStub until getSeekBar first runs; that call inflates it, attaches touch and volume
 * listeners, hides it and caches it for every later call.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import app.ui.binding.DynamicViewBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import indicator.BeatCustomDao

class AmbientViewHolder(
    adapter : MusicSoundsAdapter,
    val binding: DynamicViewBinding
) : ItemViewHolder(binding.root as LinearLayout) {
    val lockIndicator: BeatCustomDao
    var seekBar: SeekBar? = null
        /**
         * Exposed to Java as currentSeekBar so it does not clash with getSeekBar(); null until
         * getSeekBar has run.
         */
        @JvmName("currentSeekBar") get
        private set
    private val owner = adapter
    init {
        val imageView = binding.contentView as ImageView
        val progress = binding.actionView as CircularProgressIndicator
        lockIndicator = BeatCustomDao(imageView, progress)
    }
    fun getSeekBar(): SeekBar {
        seekBar?.let { return it }
        val seekBar = (binding.auxView as ViewStub).inflate() as SeekBar
        seekBar.setOnTouchListener(TimerSheetListener(2))
        seekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this,3, owner))
        seekBar.visibility = View.GONE
        this.seekBar = seekBar
        return seekBar
    }
}
