package app.consent

/** Where a place's mode came from. */
enum class ModeSource { BUILT_IN, REMOTE_CONFIG, FLOOR_CLAMPED, KILL_SWITCH }
