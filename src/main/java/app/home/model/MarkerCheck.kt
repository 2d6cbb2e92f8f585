package app.home.model

/** What a file looks like after a failed transfer, compared with its marker (see [FailureMarkers]). */
enum class MarkerCheck {
    NO_FILE,
    UNTOUCHED,
    SIZE_UNKNOWN,
    HALF_WRITTEN,
    COMPLETE,
}
