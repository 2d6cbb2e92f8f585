package app.mix

/**
 * One re-key candidate: a remote mix document together with the keys used to match
 * legacy entries against it (titles in every language, category, beat, sound ids and
 * the current-language legacy hash, if any).
 */
data class LegacyRemoteMixCandidate(
    val documentId: String,
    val titlesInEveryLanguage: Set<String>,
    val categoryName: String,
    val beatId: String,
    val soundIds: Set<String>,
    val currentLanguageLegacyHash: Int?,
)
