package app.sound.model

import com.project.rbxproject.Data.AmbientItem

/**
 * Holds a full AmbientItem along with its volume.
 */
data class AmbientItemWithVolume private constructor(
    val ambientItem: AmbientItem,
    val volume: Int
) {
    /**
     * Only public constructor, so callers pass volume first, then the item.
     */
    constructor(volume: Int, ambientItem: AmbientItem) : this(ambientItem, volume)
}
