package app.home.model

/** How the home-content launch trace ends: sent, or discarded for the reason named. */
enum class MusicItemViewHolder {
    SEND,
    DISCARD_ONBOARDING_NOT_COMPLETE,
    DISCARD_NOT_STARTED_FROM_ICON,
    DISCARD_PROCESS_STARTED_IN_BACKGROUND,
    DISCARD_LEFT_APP_BEFORE_CONTENT,
    DISCARD_OTHER_SCREEN_BEFORE_CONTENT,
}
