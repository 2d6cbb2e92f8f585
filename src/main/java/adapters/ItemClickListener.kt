/*
 * Handles clicks on a BeatPickerAdapter row: type 0 treats the row as a custom beat, and any other
 * type as a pre-made one. Both paths take the holder's current position, look the item up in the
 * differ's current list and derive its selection key. They then pass the item, with whether
 * selectedIds holds that key, to onItemClicked; any missing piece drops the click.
 */
package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.play_billing.g1_2

internal class ItemClickListener(
    private val owner: LockedCardViewHolder,
    private val adapter: BeatPickerAdapter,
    private val type: Int
) : View.OnClickListener{
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val pos = owner.getAdapterPosition()
                if (pos != RecyclerView.NO_POSITION) {
                    val item = adapter.differ.currentList.getOrNull(pos) ?: return
                    // Custom keys come from g1_2.g with the beat id and "custom_", unlike the raw
                    // id used for pre-made items below.
                    val customId = (item as? CustomItem)?.let { g1_2.g(it.beat.id, "custom_") } ?: return
                    val isSelected = adapter.selectedIds.contains(customId)
                    adapter.onItemClicked?.invoke(item, isSelected)
                }
            }
            else->{
                val pos = owner.getAdapterPosition()
                if (pos != RecyclerView.NO_POSITION) {
                    // Get the item directly from currentList
                    val item = adapter.differ.currentList.getOrNull(pos) ?: return
                    val  preMadeId = (item as? PreMadeItem)?.beat?.id ?: return
                    // Check if selected against selectedIds
                    val isSelected = adapter.selectedIds.contains(preMadeId)
                    adapter.onItemClicked?.invoke(item, isSelected)
                }
            }
        }

    }
}
