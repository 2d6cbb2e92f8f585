package app.text

import java.util.Locale

/** Written from its caller (TaggedRunnable kind 3): country codes in one case, whatever the default locale. */
object TextUtil {
    @JvmStatic
    fun normalizeCode(code: String): String = code.uppercase(Locale.US)
}
