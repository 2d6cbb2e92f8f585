package app.home.model

/** What came of a one-time prompt: an answer, a skip, or the prompt switched off. */
sealed interface PromptOutcome {
    object Skipped : PromptOutcome
    object ForcedOff : PromptOutcome
}
