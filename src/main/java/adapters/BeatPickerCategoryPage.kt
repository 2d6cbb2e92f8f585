package adapters

/**
 * Represents a single category in the beat picker, bundling its title with
 * the ordered list of [BeatListItem]s belonging to that category.
 *
 * @property title The display name of the category page.
 * @property beats The beats within this category.
 */
data class BeatPickerCategoryPage(
    val title: String,
    val beats: ArrayList<BeatListItem>
)
