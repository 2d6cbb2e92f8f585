package app.mix

import app.recentactivity.RecentActivityEntry
import recentactivity.RecentActivityRepository

// Matching of legacy "Continue listening" rows of remote mixes to the current mix documents, which
// RemoteMixRekeyService and rekeyRemoteMixes call (missing from the first commit, written from
// those callers).

/** How a legacy row was tied to its mix document. */
enum class LegacyMatchRule {
    /** The row's key is the legacy hash of the mix in the current language. */
    LEGACY_HASH,
    /** The row's title is the mix's title in one of its languages, within the same category. */
    TITLE,
}

/** Why a legacy row was left as it is. */
enum class SkipReason {
    NO_MATCH,
    AMBIGUOUS,
}

/**
 * The one candidate a remote-mix row belongs to, or null: rows that are not remote mixes, rows
 * already keyed by a document id, and rows that match no candidate or several give null.
 */
internal fun findMatch(entry: RecentActivityEntry, candidates: List<LegacyRemoteMixCandidate>): LegacyRemoteMixMatch? =
    (resolve(entry, candidates) as? Resolution.Matched)?.match

internal fun buildRekeyPlan(entries: List<RecentActivityEntry>, candidates: List<LegacyRemoteMixCandidate>): RemoteMixRekeyPlan {
    val rekeys = ArrayList<LegacyRemoteMixMatch>()
    val skipped = ArrayList<SkippedLegacyRow>()
    for (entry in entries) {
        when (val resolution = resolve(entry, candidates)) {
            is Resolution.Matched -> rekeys.add(resolution.match)
            is Resolution.Skipped -> skipped.add(SkippedLegacyRow(entry.id, resolution.reason))
            Resolution.NotLegacy -> Unit
        }
    }
    return RemoteMixRekeyPlan(rekeys, skipped)
}

/**
 * Writes each planned document id into its row; a row that is gone or no longer a remote mix
 * since planning is left out. Returns the rekeys written.
 */
internal suspend fun RecentActivityRepository.rekeyEntries(rekeys: List<LegacyRemoteMixMatch>): List<LegacyRemoteMixMatch> =
    rekeys.filter { rekey ->
        val entry = dao.getEntryById(rekey.entryId)
        if (entry == null || !entry.isMix || !entry.isRemoteMix || entry.contentId == rekey.documentId) {
            false
        } else {
            dao.update(entry.copy(contentId = rekey.documentId)) > 0
        }
    }

private sealed class Resolution {
    object NotLegacy : Resolution()
    class Matched(val match: LegacyRemoteMixMatch) : Resolution()
    class Skipped(val reason: SkipReason) : Resolution()
}

private fun resolve(entry: RecentActivityEntry, candidates: List<LegacyRemoteMixCandidate>): Resolution {
    if (!entry.isMix || !entry.isRemoteMix) return Resolution.NotLegacy
    if (candidates.any { it.documentId == entry.contentId }) return Resolution.NotLegacy
    val byHash = candidates.filter { it.currentLanguageLegacyHash?.toString() == entry.contentId }
    if (byHash.size == 1) return Resolution.Matched(LegacyRemoteMixMatch(entry.id, byHash[0].documentId, LegacyMatchRule.LEGACY_HASH))
    val byTitle = candidates.filter { candidate ->
        entry.title in candidate.titlesInEveryLanguage &&
            (entry.categoryName.isBlank() || entry.categoryName == candidate.categoryName)
    }
    return when {
        byHash.size > 1 || byTitle.size > 1 -> Resolution.Skipped(SkipReason.AMBIGUOUS)
        byTitle.size == 1 -> Resolution.Matched(LegacyRemoteMixMatch(entry.id, byTitle[0].documentId, LegacyMatchRule.TITLE))
        else -> Resolution.Skipped(SkipReason.NO_MATCH)
    }
}
