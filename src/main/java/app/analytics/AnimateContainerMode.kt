package app.analytics

/** How the breathing page's volume container changes with its visibility setting. */
enum class AnimateContainerMode {
    NONE,
    FADE_IN,
    FADE_OUT,
}
