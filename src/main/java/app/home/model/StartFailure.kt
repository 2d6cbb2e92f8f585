package app.home.model

/** Why an ambient sound could not start. */
enum class StartFailure {
    /** The sound is neither bundled nor downloaded to filesDir. */
    FILE_MISSING,
    /** No sound id was given. */
    NO_SOUND_ID,
}
