package app.sound.model

import android.content.Context
import app.consent.ConsentLine
import app.consent.ConsentTextManager
import app.consent.Language
import java.util.Locale

// Mode 0 maps sound-catalog tag keys to localized strings; unknown keys pass through.
// Other modes map a language to the length limit of each consent line in that language.
class SoundTagLocalizer(private val context: Context, private val mode: Int) :
    Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> {
            // Mode 0 needs a String; any other value throws ClassCastException.
            val tag = value as String
            SoundCatalog.tagLabelResIds[tag]?.let(context::getString) ?: tag
        }
        else -> {
            val language = value as Language
            // English uses the base lengths as they are, with no resource lookups.
            if (language == Language.ENGLISH) {
                ConsentLine.entries.associateWith { it.baseLength }
            } else {
                val rootResources = ConsentTextManager.resourcesFor(context, Locale.ROOT)
                val localizedResources =
                    ConsentTextManager.resourcesFor(context, Locale.forLanguageTag(language.tag))
                val limits = LinkedHashMap<ConsentLine, Int>()
                for (line in ConsentLine.entries) {
                    // Text is trimmed, so edge whitespace doesn't count. Example: base 40 and root
                    // text 30 with localized text 45 gives 55, while localized text 20 gives 30,
                    // raised to 40.
                    val rootLength = rootResources.getString(line.textResId).trim().length
                    val localizedLength = localizedResources.getString(line.textResId).trim().length
                    // Grow the limit by how much longer the localized text is, never shrink it.
                    limits[line] =
                        (line.baseLength - rootLength + localizedLength).coerceAtLeast(line.baseLength)
                }
                limits
            }
        }
    }
}
