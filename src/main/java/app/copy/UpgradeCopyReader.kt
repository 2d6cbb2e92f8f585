/*
 * Turns the Remote Config upgrade-copy values into a WordingVerdicts. read walks the fetched keys,
 * check validates each value through parse, and parse hands each text to source. The checks add
 * their reasons to one shared problems list and keep going, so a refused value reports all its
 * faults at once. Only unreadable JSON, a root that is not an object, or missing texts end parsing
 * early. The object keeps no state between reads.
 */
package app.copy

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import offers.TrialVariant
import java.io.StringReader
import java.util.Locale

/**
 * Reads the published upgrade copy: one Remote Config value per family and language
 * ([UpgradeCopyKey.storageKey]), each a JSON object
 * `{"id": ..., "test": bool, "only_on": screen, "only_when": "trial"|"no_trial", "texts": {...}}`.
 * A text is a template, or an object by trial variant ("trial", "no_trial"), and a template is a
 * string or an object by plural category. Only values fetched from the server count.
 */
object UpgradeCopyReader {

    /**
     * The upgrade_copy_off switch shares this prefix, which is why read skips it by name inside
     * the loop.
     */
    private const val PREFIX = "upgrade_copy_"
    private const val OFF_KEY = "upgrade_copy_off"

    fun read(remote: FirebaseRemoteConfig): WordingVerdicts {
        val accepted = LinkedHashMap<UpgradeCopyKey, WordingEntry>()
        val refused = LinkedHashMap<UpgradeCopyKey, List<String>>()
        val unknown = ArrayList<String>()
        // Sorting fixes the order: the insertion-ordered maps and the unknown list come out by key
        // name, whatever order Remote Config lists the keys in.
        for (name in remote.getKeysByPrefix(PREFIX).sorted()) {
            if (name == OFF_KEY) continue
            val value = remote.getValue(name)
            // A default or in-app value lands in none of the four results, not even as unknown.
            if (value.source != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) continue
            val key = UpgradeCopyKey.CACHE[name]
            if (key == null) {
                unknown += name
                continue
            }
            when (val result = check(key, value.asString())) {
                is Accepted -> accepted[key] = result.value
                is Refused -> refused[key] = result.reasons.map { it.toString() }
            }
        }
        // The switch counts only when it was fetched and reads exactly true after trimming: " true
        // " turns it on, while "TRUE" or "1" does not. Accepted wordings are still collected when
        // it is on.
        val off = remote.getValue(OFF_KEY).let { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE && it.asString().trim() == "true" }
        return WordingVerdicts(accepted, off, refused, unknown)
    }

    /** One published value, accepted as a wording or refused with its reasons. */
    fun check(key: UpgradeCopyKey, json: String): WordingResult {
        val problems = ArrayList<String>()
        val entry = parse(key, json, problems)
        return if (entry != null && problems.isEmpty()) Accepted(entry) else Refused(problems)
    }

    /** The entry of one published value, or null with the reasons added to [problems]. */
    private fun parse(key: UpgradeCopyKey, json: String, problems: MutableList<String>): WordingEntry? {
        val root: JsonElement = try {
            JsonReader(StringReader(json)).readElement()
        } catch (e: Exception) {
            // A reader failure becomes one reason that carries the exception message and ends
            // parsing, so no field reasons follow it.
            problems += "not JSON: ${e.message}"
            return null
        }
        if (root !is JsonObject) {
            problems += "not a JSON object"
            return null
        }
        // Each unknown field adds a reason, but checking goes on, so later fields can add more.
        for (name in root.keySet()) if (name !in TemplateUtils.RESERVED_KEYS) problems += "unknown field '$name'"
        val id = root.get("id").getJsonString()
        if (id == null || !TemplateUtils.KEY_PATTERN.matches(id)) problems += "id missing or not 1 to 40 of [A-Za-z0-9._-]"
        val test = root.get("test")
        // An absent field means LIVE, and a JSON boolean picks TEST or LIVE. Anything else, such
        // as the string "true", is a problem and leaves the type null.
        val type = when {
            test == null -> WordingType.LIVE
            test.isJsonPrimitive && test.asJsonPrimitive.isBoolean -> if (test.asBoolean) WordingType.TEST else WordingType.LIVE
            else -> { problems += "test is not true or false"; null }
        }
        // The name must equal a screen's lower-cased enum name within this key's family. For a
        // paywall key, premium_tab matches, but PREMIUM_TAB or home_offer_card does not.
        val screen = root.get("only_on")?.let { on ->
            val name = on.getJsonString()
            CopyScreen.entries.firstOrNull { it.name.lowercase(Locale.ROOT) == name && it.family == key.family }
                ?: null.also { problems += "only_on names no screen of the ${key.family.code} family" }
        }
        // An absent field gives a null variant; any value other than trial or no_trial is a
        // problem.
        val reason = root.get("only_when")?.let { whenValue ->
            when (whenValue.getJsonString()) {
                "trial" -> TrialVariant.TRIAL
                "no_trial" -> TrialVariant.NO_TRIAL
                else -> null.also { problems += "only_when is neither trial nor no_trial" }
            }
        }
        val texts = root.get("texts")
        // Texts that are missing, not an object or empty stop parsing here, before any label is
        // looked at.
        if (texts !is JsonObject || texts.size() == 0) {
            problems += "texts missing or empty"
            return null
        }
        val wordings = LinkedHashMap<CardLabel, Map<TrialVariant, OnboardingPageSource>>()
        for ((labelKey, text) in texts.entrySet()) {
            val label = CardLabel.entries.firstOrNull { it.key == labelKey }
            if (label == null) {
                problems += "unknown label '$labelKey'"
                continue
            }
            val byVariant = LinkedHashMap<TrialVariant, OnboardingPageSource>()
            // An object is split by variant only when it holds a trial or no_trial key. Otherwise,
            // an object such as {"one": ..., "other": ...} goes whole to source as a plural set.
            if (text is JsonObject && (text.has("trial") || text.has("no_trial"))) {
                for ((variantName, variantText) in text.entrySet()) {
                    val variant = when (variantName) {
                        "trial" -> TrialVariant.TRIAL
                        "no_trial" -> TrialVariant.NO_TRIAL
                        else -> null.also { problems += "$labelKey: unknown variant '$variantName'" }
                    } ?: continue
                    source(labelKey, variantText, problems)?.let { byVariant[variant] = it }
                }
            } else {
                source(labelKey, text, problems)?.let {
                    // A text without variants is shared: the same source object serves both trial
                    // variants.
                    byVariant[TrialVariant.TRIAL] = it
                    byVariant[TrialVariant.NO_TRIAL] = it
                }
            }
            wordings[label] = byVariant
        }
        // One problem anywhere refuses the whole value, and its good labels are dropped too.
        if (problems.isNotEmpty() || id == null) return null
        return WordingEntry(key, id, type, screen, reason, wordings)
    }

    /** One template or plural set; every brace must open a known token. */
    private fun source(labelKey: String, text: JsonElement, problems: MutableList<String>): OnboardingPageSource? {
        val plain = text.getJsonString()
        val result: OnboardingPageSource = when {
            plain != null -> Plain(plain)
            text is JsonObject -> {
                val byCategory = LinkedHashMap<String, String>()
                for ((category, template) in text.entrySet()) {
                    val s = template.getJsonString()
                    // A category outside the plural set, or one whose value is not a string, adds
                    // a reason and is left out.
                    if (category !in TemplateUtils.PLURAL_CATEGORIES || s == null) {
                        problems += "$labelKey: '$category' is not a plural category with a text"
                    } else {
                        byCategory[category] = s
                    }
                }
                // TemplateFormatter.format falls back to other when there is no days value or no
                // template for the selected category.
                if ("other" !in byCategory) problems += "$labelKey: a plural text needs 'other'"
                Plural(byCategory)
            }
            else -> {
                problems += "$labelKey: not a text"
                return null
            }
        }
        for (page in result.pages) {
            if (page.isBlank()) problems += "$labelKey: empty text"
            var rest = page
            // Removing every known token leaves no braces in a good template. "Try {days} days"
            // passes, while "{day}" or "{{price}}" keeps a brace and is refused.
            for (token in OfferTokenType.entries) rest = rest.replace(token.token, "")
            if ('{' in rest || '}' in rest) problems += "$labelKey: unknown token or stray brace"
        }
        return result
    }
}
