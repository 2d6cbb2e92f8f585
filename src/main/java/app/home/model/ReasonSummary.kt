package app.home.model

/** The most frequent reason sounds fell back to direct Storage, and how many files fell back. */
data class ReasonSummary(val reason: AddressReason, val fileCount: Int)
