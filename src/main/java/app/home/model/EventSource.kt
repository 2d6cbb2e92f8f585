package app.home.model

/** Which sync path reported: the periodic background refresh or a forced refresh. */
enum class EventSource(val key: String) {
    BACKGROUND("background"),
    FORCED("forced");

    val label: String get() = key
}
