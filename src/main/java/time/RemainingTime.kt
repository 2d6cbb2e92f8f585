package time

import android.content.res.Resources
import java.util.Locale

/**
 * Written from its caller (SpecialOfferActivityFragment's countdown): hours, minutes and seconds as "H:MM:SS" in the
 * digits of the app's locale, e.g. (1, 2, 3) gives "1:02:03".
 */
fun Triple<Long, Long, Long>.formatRemainingTime(resources: Resources): String {
    val locale = resources.configuration.locales[0] ?: Locale.getDefault()
    return String.format(locale, "%d:%02d:%02d", first, second, third)
}
