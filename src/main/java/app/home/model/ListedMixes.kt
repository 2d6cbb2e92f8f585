/*
 * A MixesRowContent naming a category, an ordered list of mix IDs and a nullable
 * alsoTakesUnplacedOf category, printed as Listed.
 */
package app.home.model

data class ListedMixes(
    val category: MixCategory,
    val mixIds: List<String>,
    val alsoTakesUnplacedOf: MixCategory?,
) : MixesRowContent {
    override fun toString(): String =
        "Listed(category=$category, mixIds=$mixIds, alsoTakesUnplacedOf=$alsoTakesUnplacedOf)"
}
