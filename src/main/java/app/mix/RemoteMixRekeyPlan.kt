/*
 * Holds the result of a rekey plan: matched legacy mixes plus rows left unmatched.
 */
package app.mix

internal data class RemoteMixRekeyPlan(
    val rekeys: ArrayList<LegacyRemoteMixMatch>,
    val skippedRows: ArrayList<SkippedLegacyRow>,
)
