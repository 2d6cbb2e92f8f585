package adapters

/** A loading placeholder card of the beat picker. */
data class PlaceholderItem(val token: Int) : BeatListItem()
