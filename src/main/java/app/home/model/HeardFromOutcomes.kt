package app.home.model

/** Whether the heard-from page is shown, and why not. */
enum class HeardFromPageDecision { SHOW, SKIP_NOT_IN_ON_ARM, SKIP_FORCED_OFF }

/** Stored when the server switched the heard-from page off. */
val HeardFromSkipped: PromptOutcome = PromptOutcome.ForcedOff

/** Stored when the user closed the heard-from page without an answer. */
val HeardFromDismissed: PromptOutcome = PromptOutcome.Skipped
