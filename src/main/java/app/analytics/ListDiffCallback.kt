package app.analytics

import app.sound.model.BelreniaDataItem

class ListDiffCallback(
    val oldList: List<Any>,
    val newList: List<Any>
) : Q1.b_2() {
    override fun l(): Int = oldList.size

    override fun k(): Int = newList.size

    override fun a(oldPos: Int, newPos: Int): Boolean {
        return oldList[oldPos] == newList[newPos]
    }

    override fun c(oldPos: Int, newPos: Int): Boolean {
        // Both lists must hold only BelreniaDataItem here; any other element throws
        // ClassCastException.
        return (oldList[oldPos] as BelreniaDataItem).belreniaType ==
                (newList[newPos] as BelreniaDataItem).belreniaType
    }
}
