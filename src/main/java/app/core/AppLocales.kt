package app.core

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.project.rbxproject.R
import org.xmlpull.v1.XmlPullParser
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Cached application locales, returned below API 33 when AppCompat reports none.
 */
@Volatile
var appLocales: LocaleListCompat = LocaleListCompat.getEmptyLocaleList()
private val initialized = AtomicBoolean(false)

/**
 * Keys are matched against Locale.toLanguageTag(), so only a locale carrying exactly "zh" plus
 * region "CN" or "TW", with no script subtag, gets these names.
 */
internal val APP_LOCALE_NAMES = mapOf(
    "zh-CN" to R.string.app_locale_name_zh_cn,
    "zh-TW" to R.string.app_locale_name_zh_tw,
)

/**
 * Returns the application locales reported by AppCompat. Below API 33 an empty
 * result falls back to [appLocales].
 */
fun getApplicationLocales2(): LocaleListCompat {
    return AppCompatDelegate.getApplicationLocales().also {
        // On API 33 and above an empty list is returned unchanged.
        if (Build.VERSION.SDK_INT < 33) {
            if (it.isEmpty) {
                // If the configuration has been set to be empty, we will use our cached
                // application locales. If our cache is also empty, we will just return
                // this empty config
                return appLocales
            }
        }
    }
}

internal fun Context.getLocaleDisplayName(locale: Locale?): String {
    // A null locale stands for following the system and gets the system-default label.
    if (locale == null) {
        return getString(R.string.app_locale_name_system_default)
    }
    // First, check the known overrides
    APP_LOCALE_NAMES[locale.toLanguageTag()]?.let { override ->
        return getString(override)
    }
    // Else, use the locale's own display name
    val display = locale.getDisplayName(locale)
    // Returned early because the title-casing below reads display[0].
    if (display.isEmpty()) {
        return display
    }
    // Title-case the first character; 'ŉ' keeps its upper-case expansion.
    return buildString {
        val firstCh = display[0]
        // Upper-casing can expand one char into several. For example 'ß' becomes "SS", which is
        // then turned into "Ss" so that only the first letter stays capital.
        var titleCase = firstCh.uppercase(locale)
        if (titleCase.length > 1) {
            if (firstCh != 'ŉ') {
                titleCase = titleCase[0] + titleCase.substring(1).lowercase(Locale.ROOT)
            }
        } else if (titleCase == display.substring(0, 1).uppercase(Locale.ROOT)) {
            titleCase = Character.toTitleCase(firstCh).toString()
        }
        append(titleCase)
        append(display.substring(1))
    }
}

/**
 * Keeps the file order of locales_config. Entries whose android:name is missing or blank are
 * skipped, and duplicates are kept.
 */
fun Context.readSupportedLocales(): ArrayList<Locale> {
    val xml: XmlResourceParser = resources.getXml(R.xml.locales_config)
    val result = ArrayList<Locale>()
    try {
        var eventType = xml.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && xml.name == "locale") {
                val name = xml.getAttributeValue(
                    "http://schemas.android.com/apk/res/android",
                    "name",
                )
                if (!name.isNullOrBlank()) result += Locale.forLanguageTag(name)
            }
            eventType = xml.next()
        }
    } finally {
        // Runs even when parsing throws, so the parser is always released.
        xml.close()
    }
    return result
}
