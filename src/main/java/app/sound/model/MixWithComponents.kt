package app.sound.model

import app.analytics.ToneType
import com.project.rbxproject.Data.NordezaDataObject

/**
 * isLocked is recomputed on every read: a flagged premium mix, a locked beat or any locked ambient
 * item; a null beat or empty list adds nothing. ambientSounds is a mutable ArrayList, so later
 * changes alter isLocked, equals and hashCode.
 */
data class MixWithComponents private constructor(
    val id: String,
    val title: String,
    val description: String?,
    val imageResource: Int?,
    val imageUrl: String?,
    val beat: NordezaDataObject?,
    val beatVolume: Int,
    val ambientSounds: ArrayList<AmbientItemWithVolume>,
    val categoryName: String,
    val isNew: Boolean,
    val order: Int,
    val unresolvedAmbientSoundCount: Int,
    val beatTone: ToneType,
    val isFlaggedPremium: Boolean
) {
    // The image resource is never set and always stays null.
    constructor(
        id: String,
        title: String,
        description: String?,
        imageUrl: String?,
        beat: NordezaDataObject?,
        beatVolume: Int,
        ambientSounds: ArrayList<AmbientItemWithVolume>,
        categoryName: String,
        isNew: Boolean,
        order: Int,
        unresolvedAmbientSoundCount: Int,
        beatTone: ToneType,
        isFlaggedPremium: Boolean
    ) : this(
        id,
        title,
        description,
        null,
        imageUrl,
        beat,
        beatVolume,
        ambientSounds,
        categoryName,
        isNew,
        order,
        unresolvedAmbientSoundCount,
        beatTone,
        isFlaggedPremium
    )

    /**
     * A mix is considered locked if it is flagged premium or any of its component sounds
     * (beat or ambient sound) is locked.
     */
    val isLocked: Boolean
        get() = this.isFlaggedPremium || (this.beat?.isLocked ?: false) || this.ambientSounds.any { it.ambientItem.isLocked }
}
