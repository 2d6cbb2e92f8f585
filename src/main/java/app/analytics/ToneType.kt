package app.analytics

/** The beat's tone type. */
enum class ToneType {
    BINAURAL_BEAT,
    ISOCHRONIC_TONE,
}
