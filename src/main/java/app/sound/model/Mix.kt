package app.sound.model

/**
 * Represents a Mix list item.
 */
data class Mix(val mix: MixWithComponents) : ListItem()
