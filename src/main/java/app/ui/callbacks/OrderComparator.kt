package app.ui.callbacks

import app.sound.model.Quote

/**
 * Orders quotes as their ids stand in [ids] (kind 6: ItemPartitionCoroutine's unsynced quotes).
 * Written from its caller; the first commit lacks it.
 */
class OrderComparator(val kind: Int, private val ids: List<String>) : Comparator<Quote> {
    override fun compare(a: Quote, b: Quote): Int = ids.indexOf(a.quoteId).compareTo(ids.indexOf(b.quoteId))
}
