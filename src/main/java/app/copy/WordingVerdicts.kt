package app.copy

/** The accepted and refused wordings by key, and the keys that name no family or language. */
class WordingVerdicts(
    /** Accepted wordings, by key. */
    val acceptedByKey: Map<UpgradeCopyKey, WordingEntry>,
    val wordingEnabled: Boolean,
    /** Refused wordings, by key. */
    val refusedByKey: Map<UpgradeCopyKey, List<String>>,
    /** Keys that name no family or language. */
    val keysNamingNoFamilyOrLanguage: List<String>,
) {
    companion object {
        /**
         * The shared empty result: no accepted or refused wordings, no flagged keys, and wording
         * switched off.
         */
        val EMPTY: WordingVerdicts = WordingVerdicts(emptyMap(), false, emptyMap(), emptyList())
    }
}
