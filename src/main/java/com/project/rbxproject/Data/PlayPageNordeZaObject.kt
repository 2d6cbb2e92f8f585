package com.project.rbxproject.Data

import M6.b_2
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat

/**
 * Not a data class, so equals and hashCode use object identity, not field values.
 */
class PlayPageNordeZaObject(
    @b_2("contentId")
    var contentId: String? = null,

    var title: String,

    var description: String,

    var carrierHolder: Float,

    var beatHolder: Float,

    @b_2("identifier")
    var toggleHash: Int,

    var categoryName: String,

    @b_2("isLocked")
    var isLocked: Boolean,

    @b_2("type")
    var type: Int,

    @b_2("sessionItems")
    var sessionItems: List<SessionCustomBeat>? = null,

    @b_2("toneType")
    var toneType: String? = null
)
