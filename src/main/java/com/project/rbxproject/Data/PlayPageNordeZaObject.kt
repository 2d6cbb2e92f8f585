/*
 * A mutable record for one play-page entry, mapped by Gson through its SerializedName keys, with
 * optional SessionCustomBeat rows and a free-form toneType string.
 */
package com.project.rbxproject.Data

import com.google.gson.annotations.SerializedName
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat

/**
 * toggleHash reads and writes the JSON key identifier, and fields without SerializedName keep
 * their own names.
 */
class PlayPageNordeZaObject(
    @SerializedName("contentId")
    var contentId: String? = null,

    var title: String,

    var description: String,

    var carrierHolder: Float,

    var beatHolder: Float,

    @SerializedName("identifier")
    var toggleHash: Int,

    var categoryName: String,

    @SerializedName("isLocked")
    var isLocked: Boolean,

    @SerializedName("type")
    var type: Int,

    @SerializedName("sessionItems")
    var sessionItems: List<SessionCustomBeat>? = null,

    @SerializedName("toneType")
    var toneType: String? = null
)
