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
    val isProLocked: Boolean,
    val sessionItems: List<com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat>?,
    val toneType: String?
)
