package app.copy

import offers.TrialVariant

/**
 * A live wording: its id, type, screen, reason and wordings.
 */
class WordingEntry(
    val key: UpgradeCopyKey,
    val id: String,
    val type: WordingType?,
    val screen: CopyScreen?,
    /** This wording's reason, or null for an entry without one. */
    val reason: TrialVariant?,
    val wordings: Map<CardLabel, Map<TrialVariant, OnboardingPageSource>>,
)
