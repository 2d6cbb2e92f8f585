/*
 * Routes a click on a SessionItemViewHolder row to the adapter. Type 0 gives long-press haptic
 * feedback and calls onItemClicked, and any other type calls onRemoveClicked. Both ignore the
 * click while the holder has no adapter position (NO_POSITION).
 */
package adapters

class ItemClickHandler(
    private val holder: SessionItemViewHolder,
    private val adapter: SessionItemAdapter,
    private val type: Int
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when(type) {
            0 -> {
                val i = holder.bindingAdapterPosition
                if (i != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
                    adapter.onItemClicked(holder)
                }
            }
            else -> {
                val i = holder.bindingAdapterPosition
                if (i != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    adapter.onRemoveClicked(holder)
                }
            }
        }
    }
}
