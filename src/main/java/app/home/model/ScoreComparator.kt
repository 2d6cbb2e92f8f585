package app.home.model

/** Orders indices into [items] by the score of their item, highest first. */
class ScoreComparator<T, R : Comparable<R>>(
    private val scoreOf: (T) -> R,
    private val items: List<T>,
) : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int = compareValues(scoreOf(items[b]), scoreOf(items[a]))
}
