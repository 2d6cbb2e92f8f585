package app.home.model

/** How a batch of requests ended: answered with an outcome per item, or failed. */
sealed class SessionOutcome
