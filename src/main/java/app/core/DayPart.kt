/*
 * Reports the device's current local hour (0–23) with a day-part label. Hours 22 through 4 wrap
 * around to night, so hour 3 gives "night" and hour 17 gives "evening".
 */
package app.core

import java.util.Calendar

object DayPart {

    /** Current local hour and its part of the day. */
    fun analyticsParams(): Map<String, Any> {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val dayPart =
            when (hour) {
                in 5..11 -> "morning"
                in 12..16 -> "afternoon"
                in 17..21 -> "evening"
                else -> "night"
            }
        return mapOf("local_hour" to hour, "day_part" to dayPart)
    }
}
