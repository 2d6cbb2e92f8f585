/*
 * Guides arrive through ListAdapter's submitList, and SameGuide decides which cards are added,
 * moved, rebound or kept. Each holder finds its three views once, when it is created, so binding
 * only sets the image and text resources and the click listener. Each card calls back with the
 * guide bound to it at that moment.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sound.model.GuideItem
import com.project.rbxproject.R

/** The guides list: one card per guide (art, title, description); a tap hands the guide to [onClick]. */
class GuidesAdapter(private val onClick: (GuideItem) -> Unit) :
    ListAdapter<GuideItem, GuidesAdapter.GuideViewHolder>(SameGuide) {

    class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a guide_item layout that lacks one of these ids fail when the holder is
         * created, instead of later at bind time.
         */
        val image: ImageView = view.findViewById(R.id.guide_image)!!
        val title: TextView = view.findViewById(R.id.guide_title)!!
        val description: TextView = view.findViewById(R.id.guide_description)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder =
        GuideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.guide_item, parent, false))

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        val guide = getItem(position)
        holder.image.setImageResource(guide.imageRes)
        holder.title.setText(guide.titleRes)
        holder.description.setText(guide.descriptionRes)
        // The listener is replaced on every bind, so a recycled card hands on the guide at its
        // current position, not the guide it showed before.
        holder.itemView.setOnClickListener { onClick(guide) }
    }

    private object SameGuide : DiffUtil.ItemCallback<GuideItem>() {
        /**
         * A matching id marks the same card even if other fields differ; areContentsTheSame then
         * uses GuideItem's equals to decide whether the card is rebound.
         */
        override fun areItemsTheSame(oldItem: GuideItem, newItem: GuideItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: GuideItem, newItem: GuideItem) = oldItem == newItem
    }
}
