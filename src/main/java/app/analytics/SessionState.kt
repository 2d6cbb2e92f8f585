package app.analytics

/** The state of the playing session, as its callers name the states. */
enum class SessionState {
    NON_EXISTENT,
    PLAYING,
    PAUSED,
    IS_FINISHED,
}
