package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.popularity.SoundLibrary
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.R

/**
 * The player sheet's list of playing ambient sounds, written from its callers: the sheet passes
 * itself in every role its row listeners read (owner, listener, callbacks, blurHelper,
 * and selectedMixId). A row shows the sound's title and volume; its button
 * removes the sound, and a locked sound opens the upsell for a user without pro access.
 */
class PlayPageAdapter(
    var items: List<AmbientItem>,
    val owner: Any,
    val listener: Any,
    val callbacks: Any,
    val blurHelper: Any,
    val selectedMixId: Any,
    var hasProAccess: Boolean,
    val resourceManager: SoundLibrary,
) : RecyclerView.Adapter<SoundRowViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundRowViewHolder =
        SoundRowViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_play_page_ambient, parent, false))

    override fun onBindViewHolder(holder: SoundRowViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.getmTextTitle()
        holder.seekBar.progress = item.progress
        holder.volumeLabel.text = item.progress.toString()
        if (!hasProAccess && item.isLocked) {
            holder.itemView.setOnClickListener(PlayPageClickListener(this, 0))
        } else {
            holder.itemView.setOnClickListener(null)
        }
        holder.actionButton.setOnClickListener(VolumeButtonClickListener(this, holder, 0))
    }

    override fun getItemCount(): Int = items.size
}
