package adapters

/** One page of the beat picker: its title and its beats. */
data class CategoryPage(val title: String, val beats: List<BeatListItem>)
