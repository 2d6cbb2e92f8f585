package app.nordeza.ui

/**
 * How a custom beat is generated.
 */
enum class BeatMode {
    BINAURAL,
    ISOCHRONIC,
}
