/*
 * Tells DiffUtil how an old list maps onto a new one: items match by belreniaType, and contents
 * match by equals.
 */
package app.analytics

import app.sound.model.BelreniaDataItem

class ListDiffCallback(
    val oldList: List<Any>,
    val newList: List<Any>
) : androidx.recyclerview.widget.DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        // Example: two items with the same belreniaType but different fields match as one item
        // whose contents changed.
        return oldList[oldPos] == newList[newPos]
    }

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        // Both lists must hold only BelreniaDataItem here; any other element throws
        // ClassCastException.
        return (oldList[oldPos] as BelreniaDataItem).belreniaType ==
                (newList[newPos] as BelreniaDataItem).belreniaType
    }
}
