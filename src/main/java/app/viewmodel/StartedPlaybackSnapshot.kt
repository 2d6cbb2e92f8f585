package app.viewmodel

/**
 * props is a LinkedHashMap, so its entries keep their insertion order.
 */
data class StartedPlaybackSnapshot(
    val beatId: String?,
    val beatType: Int,
    val props: LinkedHashMap<String, Any?>
)
