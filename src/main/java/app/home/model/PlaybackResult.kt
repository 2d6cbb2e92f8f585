package app.home.model

/** What a play request resolved to: something playable, or why nothing could be. */
sealed class PlaybackResult
