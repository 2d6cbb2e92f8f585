package app.core

import android.os.Build
import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The rows of the language picker: a leading row with a null locale stands for the default and is
 * selected only when no shipped locale matches [locale]; only the first match is selected.
 * (The body of SharedHelpers.buildLocaleSelection, kept here so the picker builds without that bag.)
 */
fun buildLocaleSelection(shipped: List<Locale>, locale: Locale?): List<LanguageRow> {
    val prefMatch = if (locale != null) shipped.firstOrNull {
        if (Build.VERSION.SDK_INT >= 33) LocaleList.matchesLanguageAndScript(it, locale)
        else LocaleListCompat.matchesLanguageAndScript(it, locale)
    } else null
    return listOf(LanguageRow(null, prefMatch == null)) + shipped.map { LanguageRow(it, it == prefMatch) }
}
