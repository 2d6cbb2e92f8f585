package app.copy

import android.icu.text.PluralRules
import java.util.Locale

/** Fills a wording's templates with the values of a [WordingBuilder]. */
object TemplateFormatter {

    /** [template] with every token of [replacements] replaced; null when a brace is left. */
    @JvmStatic
    fun fill(template: String, key: String, replacements: Map<String, String>): String? =
        PremiumCardCopy.applyTokens(template, key, replacements)

    /**
     * The text of [source] for [label]: a plural source picks its template by the days value (or
     * "other" without one) under [locale]'s plural rules; null when a token stays unfilled.
     */
    @JvmStatic
    fun format(source: OnboardingPageSource, label: CardLabel, values: WordingBuilder, locale: Locale): String? {
        val template = when (source) {
            is Plain -> source.template
            is Plural -> {
                val count = values.integers[OfferTokenType.DAYS] as Int?
                val category = if (count == null) "other" else PluralRules.forLocale(locale).select(count.toDouble())
                source.templateByCategory[category] ?: source.templateByCategory["other"] ?: return null
            }
            else -> source.pages.firstOrNull() ?: return null
        }
        val replacements = LinkedHashMap<String, String>()
        for ((token, value) in values.strings) replacements[token.token] = value.toString()
        for ((token, value) in values.integers) replacements[token.token] = value.toString()
        return fill(template, label.key, replacements)
    }
}
