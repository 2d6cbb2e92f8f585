package app.nordeza

/**
 * Why a beat matched a session search; a lower ordinal ranks earlier.
 */
enum class MatchTier {
    TITLE_PREFIX,
    TITLE_SUBSTRING,
    KEYWORD_BUNDLE,
    CATEGORY_PREFIX,
    CATEGORY_SUBSTRING,
    DESCRIPTION_MATCH,
    OTHER,
}
