package app.ui.callbacks

import app.sound.model.Category

/** Orders categories as they stand in [order]; ones missing from it go last. [kind] names the list (2: the default categories). */
class CategoryOrderComparator(val kind: Int, private val order: List<Category>) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        val ia = order.indexOf(a).let { if (it < 0) Int.MAX_VALUE else it }
        val ib = order.indexOf(b).let { if (it < 0) Int.MAX_VALUE else it }
        return ia.compareTo(ib)
    }
}
