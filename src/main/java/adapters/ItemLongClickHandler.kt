/*
 * Handles a long press on a SessionItemViewHolder row with haptic feedback and the adapter's
 * onItemClicked, skipping holders with no adapter position. It returns true in both cases, so the
 * event is consumed.
 */
package adapters

class ItemLongClickHandler(
    private val holder: SessionItemViewHolder,
    private val adapter: SessionItemAdapter
    ) : android.view.View.OnLongClickListener {
    override fun onLongClick(v: android.view.View): Boolean {
        val i = holder.bindingAdapterPosition
        if (i != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
            adapter.onItemClicked(holder)
        }
        return true
    }
}
