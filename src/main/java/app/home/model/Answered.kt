package app.home.model

/** The listener answered. */
data class Answered(val answer: AnswerChoice) : PromptOutcome
