/*
 * A MixesRowContent naming only a category, printed with an UnplacedOf label.
 */
package app.home.model

data class UnplacedMixes(
    val category: MixCategory,
) : MixesRowContent {
    override fun toString(): String = "UnplacedOf(category=$category)"
}
