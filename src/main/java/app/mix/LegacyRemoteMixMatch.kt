package app.mix

/** A successful resolution: this entry belongs to [documentId] under [rule]. */
internal data class LegacyRemoteMixMatch(
    val entryId: Long,
    val documentId: String,
    val rule: LegacyMatchRule,
)
