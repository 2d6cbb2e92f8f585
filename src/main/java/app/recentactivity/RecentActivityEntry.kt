package app.recentactivity

/**
 * An entry in the user's recent activity.
 */
data class RecentActivityEntry(
    val id: Long,
    val contentId: String,
    val title: String,
    val description: String,
    val categoryName: String,
    val isLocked: Boolean,
    val contentType: Int,
    val isMix: Boolean,
    val isRemoteMix: Boolean,
    val drawableIds: String?,
    val ambientSoundIds: String?,
    val timestamp: Long,
    val beatFrequency: Float?,
    val carrierFrequency: Float?
)
