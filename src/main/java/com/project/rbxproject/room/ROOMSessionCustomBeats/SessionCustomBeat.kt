package com.project.rbxproject.room.ROOMSessionCustomBeats

import M6.b_2

class SessionCustomBeat(
    title: String,
    left: Float,
    right: Float
) {
    @b_2("id")
    var id: Int = 0

    @b_2("title")
    var title: String = title

    @b_2("left")
    var left: Float = left

    @b_2("right")
    var right: Float = right

    /**
     * Defaults apply to any field that the constructor does not set.
     */
    @b_2("totalHours")
    var totalHours: Int = 0

    @b_2("totalMinutes")
    var totalMinutes: Int = 0

    @b_2("totalSeconds")
    var totalSeconds: Int = 0

    @b_2("fullTimeSeconds")
    var fullTimeSeconds: Int = 0

    @b_2("position")
    var position: Int = 0

    @b_2("isSelected")
    var isSelected: Boolean = false

    @b_2("randomUUID")
    var randomUUID: String? = null

    /**
     * contentId and isCustom have no single-letter key in the converter's rewrite.
     */
    @b_2("contentId")
    var contentId: String? = null

    @b_2("isCustom")
    var isCustom: Boolean = false
}
