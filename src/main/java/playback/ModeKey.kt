package playback

/** Which special playback mode the service is in besides beats and ambient sounds. */
enum class ModeKey {
    NONE,
    SESSION,
    BELRENIA,
}
