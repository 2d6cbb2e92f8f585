package app.home.model

/** How the ambient sound was started, sent with an ambient start failure. */
enum class PlaybackMode {
    SINGLE,
}
