/*
 * One timed step of a session, stored as JSON inside SessionCustom; the serialized names match the
 * long keys that Converters maps the legacy a to k keys onto. Only title, left and right come from
 * the constructor, and every other field starts at zero, false or null.
 */
package com.project.rbxproject.room.ROOMSessionCustomBeats

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SessionCustomBeat(
    title: String,
    left: Float,
    right: Float
) : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String = title

    @SerializedName("left")
    var left: Float = left

    @SerializedName("right")
    var right: Float = right

    @SerializedName("totalHours")
    var totalHours: Int = 0

    @SerializedName("totalMinutes")
    var totalMinutes: Int = 0

    @SerializedName("totalSeconds")
    var totalSeconds: Int = 0

    @SerializedName("fullTimeSeconds")
    var fullTimeSeconds: Int = 0

    @SerializedName("position")
    var position: Int = 0

    @SerializedName("isSelected")
    var isSelected: Boolean = false

    @SerializedName("randomUUID")
    var randomUUID: String? = null

    /**
     * contentId and isCustom have no legacy short key, so rows rewritten from the old format carry
     * neither.
     */
    @SerializedName("contentId")
    var contentId: String? = null

    @SerializedName("isCustom")
    var isCustom: Boolean = false
}
