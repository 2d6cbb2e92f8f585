package app.sorting

/**
 * Written from its caller (AmbientStackReporter): the comparators R8 merged into one class, picked
 * by [kind]. Kind 4 orders ambient entries (player position to sound id) by position; kind 5 ranks
 * (sound id, volume) pairs loudest first, for the top_ambient_* properties.
 */
class EntryComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        4 -> ((a as Map.Entry<*, *>).key as Int).compareTo((b as Map.Entry<*, *>).key as Int)
        else -> ((b as Pair<*, *>).second as Int).compareTo((a as Pair<*, *>).second as Int)
    }
}
