/*
 * Builds rekey candidates from the remote mix repository and runs rekey passes at launch or after
 * a recent-activity card tap. Passes run on the IO dispatcher behind a flag shared by every
 * instance, so at most one runs at once.
 */
package app.mix

import android.util.Log
import app.recentactivity.RecentActivityEntry
import app.repository.MixRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import recentactivity.RecentActivityRepository
import java.util.concurrent.atomic.AtomicBoolean

class RemoteMixRekeyService(
    private val firestoreMixRepository: MixRepository,
    val recentActivityRepository: RecentActivityRepository,
) {

    /**
     * Pairs each raw mix with the resolved mix of the same id. Blank titles are dropped, repeated
     * titles collapse in the set, and a missing beat reference gives an empty beatId.
     */
    suspend fun buildMixRekeys(): List<LegacyRemoteMixCandidate> {
        val resolvedMixes = firestoreMixRepository.mixesFlow.first()
        val rawMixes = firestoreMixRepository.lastMixes
        val mixesById = resolvedMixes.associateBy { it.id }
        return rawMixes.map { remoteMix ->
            val localMix = mixesById[remoteMix.id]
            LegacyRemoteMixCandidate(
                documentId = remoteMix.id,
                titlesInEveryLanguage = remoteMix.title.values
                    .filter { title -> title.isNotBlank() }
                    .toSet(),
                categoryName = remoteMix.categoryName,
                beatId = remoteMix.beatReference?.beatId.orEmpty(),
                soundIds = remoteMix.ambientSoundReferences.map { ref -> ref.id }.toSet(),
                currentLanguageLegacyHash = localMix?.let { mix ->
                    // Hash of the resolved mix's title, category and beat title.
                    "${mix.title}-${mix.categoryName}-${mix.beat?.title.orEmpty()}".hashCode()
                },
            )
        }
    }

    // Card tap: rekey before the tapped mix loads, then return the matched mix id.
    suspend fun rekeyCardTap(entry: RecentActivityEntry): String? {
        val candidates = buildMixRekeys()
        val decision = findMatch(entry, candidates)
        // With no match, no pass runs and the caller gets null.
        if (decision == null) {
            Log.w(
                "RemoteMixRekey",
                "card tap: legacy row ${entry.id} matched no mix " +
                    "(${candidates.size} candidates)",
            )
            return null
        }
        // If another pass is already running, this one is skipped, yet the matched id is still
        // returned.
        rekeyRemoteMixes(trigger = "card_tap")
        return decision.documentId
    }

    // Launch: rekey once the mix snapshot has resolved.
    suspend fun launchRekey() {
        // Suspends until a non-empty snapshot arrives, so launch never rekeys an empty list.
        firestoreMixRepository.mixesFlow.first { mixes -> mixes.isNotEmpty() }
        rekeyRemoteMixes(trigger = "launch")
    }

    // Runs one rekey pass on the IO dispatcher; a pass already running makes this one skip.
    private suspend fun rekeyRemoteMixes(trigger: String) {
        withContext(Dispatchers.IO) {
            if (!rekeyRunning.compareAndSet(false, true)) return@withContext
            try {
                // Package-qualified so it calls the top-level function instead of recursing into
                // this same-named private method.
                app.mix.rekeyRemoteMixes(this@RemoteMixRekeyService, trigger)
            } finally {
                // Cleared in finally so a failing pass does not block every later pass.
                rekeyRunning.set(false)
            }
        }
    }

    companion object {
        val rekeyRunning = AtomicBoolean(false)
    }
}
