/*
 * Records a legacy entry id and why it was skipped.
 */
package app.mix

data class SkippedLegacyRow(
    val entryId: Long,
    val reason: SkipReason,
)
