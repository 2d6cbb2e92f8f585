/*
 * Represents one ambient list row whose volume seek bar is created from a ViewStub the first time
 * getSeekBar() is called. That bar sends touches to TimerSheetListener with kind 0 and value
 * changes to VolumeSeekBarListener with kind 0, together with the adapter. downloadState wraps the
 * row's content image and progress indicator.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.google.android.material.progressindicator.CircularProgressIndicator
import indicator.BeatCustomDao
import app.ui.binding.DynamicViewBinding

class AmbientItemViewHolder(
    private val adapter: AmbientItemAdapter,
    val binding: DynamicViewBinding
) : RecyclerView.ViewHolder(binding.root as LinearLayout) {
    var seekBar: SeekBar? = null
        /**
         * The getter is renamed for the JVM because it would otherwise have the same JVM signature
         * as getSeekBar() below; the property stays null until that method runs.
         */
        @JvmName("currentSeekBar") get
        private set
    val downloadState = BeatCustomDao(binding.contentView as ImageView, binding.actionView as CircularProgressIndicator)

    // The seek bar sits in a ViewStub; it is inflated on first use and starts hidden.
    fun getSeekBar(): SeekBar {
        // Returns the cached bar, because a ViewStub can be inflated only once and a second
        // inflate() call would throw.
        seekBar?.let { return it }
        val seekBar = (binding.auxView as ViewStub).inflate() as SeekBar
        seekBar.setOnTouchListener(TimerSheetListener(0))
        seekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this, 0, adapter))
        seekBar.visibility = View.GONE
        this.seekBar = seekBar
        return seekBar
    }
}
