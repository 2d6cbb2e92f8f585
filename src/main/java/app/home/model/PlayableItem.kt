package app.home.model

/** A beat or a mix that can be played. */
sealed class PlayableItem
