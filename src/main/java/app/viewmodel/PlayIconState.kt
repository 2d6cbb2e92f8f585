package app.viewmodel

/** The play button's icon, as its callers name the states. */
enum class PlayIconState {
    PLAY_ICON,
    PAUSE_ICON,
    RESTART_ICON,
    REPLAY_ICON,
    SEEK_ICON,
    PLAYING,
}
