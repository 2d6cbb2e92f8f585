package app.viewmodel

/**
 * Simple content data class.
 */
data class ContentData(
    val title: String,
    val description: String,
    val carrierFrequency: Float,
    val beatFrequency: Float,
    val categoryName: String,
    val isLocked: Boolean,
    val sessionItems: List<*>?,
    val toneType: String?
)
