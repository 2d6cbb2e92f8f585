package app.home.model

/** What a sound's or mix card's download badge shows: a spinner, the download arrow, or nothing. */
enum class PlayState2 {
    SPINNER,
    ARROW,
    NONE,
}
