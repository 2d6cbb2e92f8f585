package app.text

import android.content.Context

/** Written from its callers (the text rows a fold fills): the label of a stored text, shown as given. */
object TextFormatter {
    @JvmStatic
    fun format(context: Context, text: String): String = text
}
