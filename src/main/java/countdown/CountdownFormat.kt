package countdown

import android.content.res.Resources
import java.util.Locale

/** Formats hours, minutes and seconds left as h:mm:ss. */
fun formatCountdown(remaining: Triple<Long, Long, Long>, resources: Resources): String {
    val locale = resources.configuration.locales.get(0) ?: Locale.getDefault()
    return String.format(locale, "%d:%02d:%02d", remaining.first, remaining.second, remaining.third)
}
