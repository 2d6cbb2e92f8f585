package app.sound.model

/** Where the selected or playing item comes from: a beat, a custom beat, a mix (custom or remote) or a session. */
enum class BeatSource {
    BEAT,
    CUSTOM_BEAT,
    CUSTOM_MIX,
    REMOTE_MIX,
    SESSION,
}
