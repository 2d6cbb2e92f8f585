package app.copy

/** The accepted and refused wordings by key, and the keys that name no family or language. */
class WordingVerdicts(
    /** Accepted wordings, by key. */
    val acceptedByKey: Map<*, *>,
    val wordingEnabled: Boolean,
    /** Refused wordings, by key. */
    val refusedByKey: Map<*, *>,
    /** Keys that name no family or language. */
    val keysNamingNoFamilyOrLanguage: List<*>,
) {
    companion object {
        /**
         * The shared empty result: no accepted or refused wordings, no flagged keys, and wording
         * switched off.
         */
        val EMPTY: WordingVerdicts = WordingVerdicts(emptyMap<Any, Any>(), false, emptyMap<Any, Any>(), emptyList<Any>())
    }
}
