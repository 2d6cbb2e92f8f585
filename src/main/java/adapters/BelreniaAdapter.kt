/*
 * Binds each BelreniaDataItem to a row with its title, a hero image, up to four step slots filled
 * from the item's sequences, and a corner icon whose tap either opens the item or reports it as
 * locked. The full bind redraws the whole row, while the payload overload redraws only the corner
 * icon. This lets callers that flip premium notify with "premium_status" for a cheaper refresh.
 * The item list is a plain var, so after replacing it the caller must send its own notify call.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.sound.model.BelreniaDataItem
import app.ui.binding.BelreniaRowBinding
import app.ui.callbacks.BelreniaActionHandler
import app.ui.callbacks.BelreniaActionHandler2
import com.project.rbxproject.R

/**
 * Rows for belrenia items. While premium is false, locked items show the lock icon and send taps
 * to onItemInfoClicked. Changing premium does not redraw anything by itself; rows pick it up
 * through the "premium_status" payload or a full rebind.
 */
class BelreniaAdapter(
    var premium: Boolean,
    val onItemClick: (Any?) -> Unit,
    val onItemInfoClicked: () -> Unit
) : RecyclerView.Adapter<ButtonViewHolder>() {

    /**
     * Both bind overloads read this list by position; assigning it does not notify the adapter.
     */
    var belreniaItemsList: List<BelreniaDataItem> = emptyList()

    override fun getItemCount(): Int = belreniaItemsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        val binding = BelreniaRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ButtonViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        val item = belreniaItemsList[position]
        with(holder.binding) {
            val ctx = root.context
            title.text = ctx.getString(item.titleRes)

            // The four slots are fixed, so sequences past the fourth are never shown. A slot with
            // no sequence is hidden so a recycled row keeps no stale step. For example, an item
            // with three sequences shows slots 1–3 and hides slot 4.
            val slots = listOf(
                StepSlot(belreniaLayout1, imageView1, image1TextView, image1DurationTextView),
                StepSlot(belreniaLayout2, imageView2, image2TextView, image2DurationTextView),
                StepSlot(belreniaLayout3, imageView3, image3TextView, image3DurationTextView),
                StepSlot(belreniaLayout4, imageView4, image4TextView, image4DurationTextView)
            )

            slots.forEachIndexed { index, slot ->
                val seq = item.sequences.getOrNull(index)
                if (seq != null) {
                    slot.container.isVisible = true
                    slot.icon.setImageResource(seq.iconResId)
                    // A sequence without a label resource shows its raw name instead.
                    slot.label.text = seq.labelRes?.let { ctx.getString(it) } ?: seq.name
                    slot.duration.text = ctx.getString(R.string.seconds_duration, seq.durationInSeconds)
                } else {
                    slot.container.isVisible = false
                }
            }

            heroImage.setImageResource(item.belreniaImage)
            lockIcon.setImageResource(
                if (!premium && item.isLocked) R.drawable.lock else R.drawable.info
            )
            // premium is read at tap time, not at bind time, so a tap follows the current value
            // even if the icon has not been redrawn yet.
            lockIcon.setOnClickListener {
                if (!premium && item.isLocked) {
                    onItemInfoClicked.invoke()
                } else {
                    onItemClick.invoke(item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int, payloads: MutableList<Any>) {
        // This payload redraws only the icon; any other payload, or none, falls back to the full
        // bind.
        if (payloads.contains("premium_status")) {
            val currentItem = belreniaItemsList[position]
            holder.binding.lockIcon.setImageResource(
                if (!premium && currentItem.isLocked) R.drawable.lock else R.drawable.info
            )
        } else onBindViewHolder(holder, position)
    }
}
