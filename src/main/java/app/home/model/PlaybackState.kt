package app.home.model

/** Where the sound downloads stand: idle, preparing a batch, or running one. */
sealed interface PlaybackState
