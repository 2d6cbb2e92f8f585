package playback

/** What happened to the beat engine, for its log. */
enum class BrainwaveEvent {
    BEAT_CREATED,
}
