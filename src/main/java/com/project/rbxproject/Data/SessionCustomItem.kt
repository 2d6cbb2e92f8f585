/*
 * A mutable holder for one session entry with left and right values, flags and a duration in
 * hours, minutes and seconds; @JvmField exposes each as a public field.
 */
package com.project.rbxproject.Data

class SessionCustomItem(
    @JvmField var title: String,
    @JvmField var left: Float,
    @JvmField var right: Float,
    @JvmField var isCustomItem: Boolean,
    @JvmField var isLocked: Boolean
) {
    @JvmField
    var totalHours: Int = 0
    @JvmField
    var totalMinutes: Int = 0
    @JvmField
    var totalSeconds: Int = 0
    @JvmField
    var isSelected: Boolean = false
    /**
     * Nothing here derives fullTimeSeconds from the three totals, so each value is set separately.
     */
    @JvmField
    var fullTimeSeconds: Int = 0
    @JvmField
    var position = 0
    @JvmField
    var contentId: String? = null
    @JvmField
    var randomUUID: String? = null
}
