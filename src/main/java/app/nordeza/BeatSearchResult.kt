/*
 * Immutable key for one search result, holding a beat and its position, tiers and query; its
 * string form lists all six fields.
 */
package app.nordeza

data class SearchResultKey(
    val beatId: String,
    val beatTitle: String,
    val isCustom: Boolean,
    val position: Int,
    val tiersCsv: String,
    val query: String,
) {
    override fun toString(): String =
        "PendingResultSelection(beatId=$beatId, beatTitle=$beatTitle, isCustom=$isCustom, " +
            "position=$position, tiersCsv=$tiersCsv, query=$query)"
}
