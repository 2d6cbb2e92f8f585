/*
 * Shows guide cards in a diffing list whose rows are matched by GuideItem id and redrawn when
 * items differ by equals. Creating a holder inflates the card layout and checks its required
 * children in a fixed order. Binding fills text and image from the item's resource ids and wires
 * the root's click to a dispatching listener.
 */
package app.ui

import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.audio.DispatchingClickListener
import app.callbacks2.SwitchCallback
import app.sound.model.GuideItem
import app.ui.binding.PictureGridCardBinding
import com.google.android.material.card.MaterialCardView

/**
 * Items are typed Any, so submitting anything but GuideItem fails with ClassCastException, either
 * in onBindViewHolder or in DiffCallback.
 */
class CardAdapter(val onItemClick: SwitchCallback) : ListAdapter<Any, CardViewHolder>(DiffCallback(0)) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558547, parent, false)
        val card = view as MaterialCardView
        // Id of the child view checked last, reported when it is missing
        var missingId = 2131362404
        val title: TextView? = ViewBindings.findChildViewById(view, 2131362404)
        if (title != null) {
            // Each found view moves missingId on before the next lookup, so the exception names
            // the first absent view; a found title and image with no description reports the
            // description's id.
            missingId = 2131362405
            val image: ImageView? = ViewBindings.findChildViewById(view, 2131362405)
            if (image != null) {
                missingId = 2131362406
                val description: TextView? = ViewBindings.findChildViewById(view, 2131362406)
                if (description != null) {
                    missingId = 2131362471
                    val clickCard: MaterialCardView? = ViewBindings.findChildViewById(view, 2131362471)
                    if (clickCard != null) {
                        val binding = PictureGridCardBinding(card, card, title, image, description)
                        return CardViewHolder(this, binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val item = getItem(position) as GuideItem
        holder.binding.apply {
            root.context.getString(item.titleRes).let { (fourth as TextView).text = it }
            root.context.getString(item.descriptionRes).let { (third as TextView).text = it }
            (second as ImageView).setImageResource(item.imageRes)
            // A new listener is made on every bind, so a recycled holder sends its current item
            // and not the one it showed before.
            first.setOnClickListener(DispatchingClickListener(holder.adapter, 1, item))
        }
    }
}
