package rows

import app.home.model.MixesPageRow

/** The rows of the mixes page and the fold decision made once for them. */
class BrainwaveRowListState(val rows: List<MixesPageRow>, private val foldLogger: Function2<Any?, Any?, Any?>) {
    /** Ids of the rows folded into their category's section; null until the first non-empty fill decides. */
    var foldedRowIds: Set<String>? = null

    /** Called once the fold is decided, with the number of mixes it was decided on. */
    fun onFolded(folded: Set<String>, mixCount: Int) {
        foldLogger.invoke(folded, mixCount)
    }
}
