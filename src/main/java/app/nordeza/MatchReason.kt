package app.nordeza

/**
 * Why a beat matched a library search; a lower ordinal ranks earlier.
 */
enum class MatchReason {
    TITLE_PREFIX,
    TITLE_SUBSTRING,
    KEYWORD_BUNDLE,
    CATEGORY_PREFIX,
    CATEGORY_SUBSTRING,
    DESCRIPTION_MATCH,
    OTHER,
}
