package app.home.model

/** The content collection a sync report is about. */
enum class CatalogType(val key: String) {
    BEATS("beats"),
    MIXES("mixes"),
    SOUNDS("ambient_sounds"),
    QUOTES("quotes");

    val label: String get() = key
}
