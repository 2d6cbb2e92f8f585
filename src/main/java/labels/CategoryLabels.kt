package labels

import android.content.Context
import app.core.SessionTypeLabels

/** Title of a named library category: its label string where one is listed, else the name itself. */
object CategoryLabels {
    fun resolveTitle(context: Context, category: String): String {
        @Suppress("UNCHECKED_CAST")
        val resId = (SessionTypeLabels.sessionLabels as Map<String, Int>)[category]
        return if (resId != null) context.getString(resId) else category
    }
}
