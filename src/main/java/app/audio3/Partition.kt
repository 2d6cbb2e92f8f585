package app.audio3

// Saved sounds split by whether they can be played.
internal data class Partition(
    val playable: List<AmbientReadySound>,
    val missingFile: List<String>,
    val noCatalogMatch: List<String>,
    val catalogNotReady: List<String>
)
