package app.util

import android.content.Context
import java.util.Locale

/** View text helpers of the recent-activity cards. */
object ViewUtils {
    /** A frequency label with its unit: 10 gives "10 Hz", 10.5 gives "10.5 Hz". */
    @JvmStatic
    fun formatFrequency(context: Context, hz: Float): String {
        val number = if (hz == hz.toLong().toFloat()) hz.toLong().toString() else String.format(Locale.getDefault(), "%.1f", hz)
        return "$number Hz"
    }
}
