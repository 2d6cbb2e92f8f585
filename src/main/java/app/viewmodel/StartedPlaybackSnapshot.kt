package app.viewmodel

/**
 * props keeps its entries in insertion order (the map sums that build it make LinkedHashMaps).
 */
data class StartedPlaybackSnapshot(
    val beatId: String?,
    val beatType: Int,
    val props: Map<String, Any?>
)
