package app.sound.model

/** A row of a list that holds beats and mixes. */
sealed class ListItem
