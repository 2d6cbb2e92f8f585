package adapters

/**
 * One row of the beat picker: a category header, a pre-made beat or a custom beat.
 */
sealed class BeatListItem
