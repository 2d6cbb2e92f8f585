/*
 * Lets the user reorder session steps by dragging them. onMove shifts entries in the adapter's
 * backing list as the dragged row passes others. clearView runs when the drag ends: it restores
 * the row's look, marks the session unsaved, renumbers positions and publishes a copy of the list
 * to the view model.
 */
package app.ui.callbacks

import androidx.core.view.ViewCompat
import androidx.recyclerview.R
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

class SessionBeatTouchCallback(private val fragment: SessionCreationV2Fragment) : ItemTouchHelper.Callback() {
    // Steps are dragged up and down; they are not swiped away.
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    /** Moves the dragged step in the list shown; the order is stored when the drag ends (clearView). */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // bindingAdapterPosition is NO_POSITION (-1) while an adapter update is pending; the range
        // check rejects it and refuses that move step.
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        val items = fragment.beatAdapter.items
        if (from !in items.indices || to !in items.indices) return false
        // Example: with [A,B,C], moving from 0 to 2 removes A, leaving [B,C], then inserts it at
        // 2, giving [B,C,A].
        items.add(to, items.removeAt(from))
        fragment.beatAdapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        // ItemTouchHelper saves the row's elevation under this tag when the drag starts; restoring
        // it and clearing the tag returns the row to its resting height.
        val existingTag = view.getTag(R.id.item_touch_helper_previous_elevation)
        if (existingTag is Float) {
            ViewCompat.setElevation(view, existingTag)
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null)
        view.translationX = 0f; view.translationY = 0f; viewHolder.itemView.alpha = 1.0f
        // Every row is rebound after the drag, not only the moved one.
        fragment.beatAdapter.notifyItemRangeChanged(0, fragment.beatAdapter.items.size)
        fragment.hasSavedSession = false

        val viewModel = fragment.itemsViewModel
        with(viewModel) {
            // Store the dragged order as the items' positions and publish it
            val reordered = fragment.beatAdapter.items.toList()
            reordered.forEachIndexed { index, item ->
                item.position = index
            }
            items.value = reordered
        }
    }
}
