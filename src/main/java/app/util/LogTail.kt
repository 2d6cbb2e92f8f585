package app.util

import android.content.Context
import app.core.BellSoundLabels

/** Written from its callers: the shown label of a stored sound name (the name itself when unlisted). */
object LogTail {
    fun format(context: Context, name: String): String {
        @Suppress("UNCHECKED_CAST")
        val labelId = (BellSoundLabels.bellLabels as Map<String, Int>)[name] ?: return name
        return context.getString(labelId)
    }
}
