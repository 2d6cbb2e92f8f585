/*
 * Represents a play page row for an ambient item and looks up its views by id once, in the
 * constructor. The !! makes a missing view fail right there. Seek bar changes go to
 * VolumeSeekBarListener kind 2, which refreshes volumeLabel, and tapping volumeLabel runs
 * VolumeButtonClickListener kind 3.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.project.rbxproject.R

class SoundRowViewHolder(
    val adapter: MixAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.ambient_item_icon)!!
    val title: TextView = view.findViewById(R.id.ambient_item_title)!!
    val seekBar: SeekBar = view.findViewById(R.id.ambient_item_seekbar)!!
    val volumeLabel: TextView = view.findViewById(R.id.ambient_item_volume_label)!!
    val actionButton: ImageButton = view.findViewById(R.id.play_pause_button)!!

    init {
        seekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(adapter, 2, this))
        volumeLabel.setOnClickListener(VolumeButtonClickListener(adapter, this, 3))
    }
}
