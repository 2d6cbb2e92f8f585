package app.home.model

/** Where the onboarding sound session of [SessionStateMachine] stands. */
enum class AudioMode {
    NOT_STARTED,
    WAITING_FOR_START_DELAY,
    START_REQUESTED,
    AUDIBLE,
    INTERRUPTED,
    ENDED,
}
