/*
 * Holds a title shown as the header row of a beat list.
 */
package adapters

data class HeaderItem(val title: String): BeatListItem() {
    override fun toString(): String = "Header(title=$title)"
}
