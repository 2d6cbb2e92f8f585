package app.audio3

/** A command that cancels a scheduled engine restart; [restartAllowed] tells whether a later one may run. */
enum class EngineCommand(val label: String, val restartAllowed: Boolean) {
    STARTED("start", true),
    PAUSED("pause", false),
    RELEASED("release", false),
}
