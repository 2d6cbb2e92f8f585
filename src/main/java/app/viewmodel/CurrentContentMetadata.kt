/*
 * Immutable description of a piece of content: ids, texts and drawable ids, plus mix, frequency
 * and session-beat data. These default to empty, false or null when not given, but isMix has no
 * default and must always be passed.
 */
package app.viewmodel

data class CurrentContentMetadata(
    val contentId: String,
    val title: String,
    val description: String,
    val categoryName: String,
    val drawableIds: List<String>,
    val ambientSoundIds: List<String> = emptyList(),
    val isLocked: Boolean = false,
    val isMix: Boolean,
    val isRemoteMix: Boolean = false,
    val beatFrequency: Float? = null,
    val carrierFrequency: Float? = null,
    val sessionItems: List<com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat>? = null,
    val mixContentType: Int? = null
)
