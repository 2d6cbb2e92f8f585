package app.mix

import android.util.Log
import app.analytics.BeatCatalog
import app.analytics.SoundPresets
import app.logging.Log2
import kotlinx.coroutines.flow.first

private const val TAG = "MixMigration"

/**
 * MixContentIdMigration
 *
 * Legacy cleanup:
 *   Heal PRE-MADE BEAT MixObjects (type == 1) saved without a contentId.
 *   They stored only the title, so the stable `contentId` is resolved from it
 *   via BeatCatalog and persisted.
 *   Ambient items without a soundId get one resolved from their legacy title.
 *
 * When a beat or an ambient title cannot be resolved, it is left unchanged and a
 * warning is logged — it never crashes.
 */

internal suspend fun migrateMixContentIds(migrator: MixMigrator) {
    try {
                val allMixes = migrator.mixDao.mixesFlow.first()

        // The wipe check runs before the empty-library return so that a count of zero is still
        // recorded and compared with the last seen count. Placed after that return, a wipe would
        // go unreported.
        MixMigrator.checkMixWipe(migrator, allMixes.size)

        if (allMixes.isEmpty()) return

        var mixesMigrated = 0
        var ambientsBackfilled = 0
        var ambientsUnmapped = 0

        for (mix in allMixes) {
            var needsUpdate = false

            // ── 1. Pre-made binaural beat: contentId ──────────────────────────────
            val bwObj = mix.nordeZaObject
            // Only pre-made beats (type 1) without a contentId are touched. An existing contentId
            // is never overwritten, so healed mixes are skipped on later runs.
            if (bwObj != null && bwObj.type == 1 && bwObj.contentId == null) {
                val title = bwObj.title
                val canonicalId = BeatCatalog.getBeatIdForTitle(title)
                if (canonicalId != null) {
                    bwObj.contentId = canonicalId
                    needsUpdate = true
                } else {
                    Log.w(TAG, "Could not find contentId mapping for pre-made beat '$title' in mix '${mix.mixTitle}'")
                }
            }

            // ── 2. Ambient items: backfill soundId ────────────────────────────────
            // Failures here are isolated so the rest of this mix is still handled.
            try {
                for (ambient in mix.ambientItems) {
                    val legacyTitle = ambient.getmTextTitle()
                    // Items that already have a soundId, or have a blank title, are skipped and
                    // are not counted as unmapped.
                    if (ambient.soundId == null && legacyTitle.isNotBlank()) {
                        val resolved = SoundPresets.getPresets()[legacyTitle]
                        if (resolved != null) {
                            ambient.soundId = resolved
                            ambientsBackfilled++
                            needsUpdate = true
                        } else {
                            ambientsUnmapped++
                            Log.w(TAG, "No certain soundId mapping for legacy ambient '${legacyTitle}' in mix '${mix.mixTitle}'")
                        }
                    }
                }
            } catch (e: Exception) {
                // soundIds set before the throw stay on their items, and needsUpdate keeps its
                // value, so the mix can still be saved with a partial backfill.
                Log2.e(e, "Error backfilling ambient soundIds in mix id=${mix.mixId}")
            }

            if (needsUpdate) {
                // Recomputed from what is stored. For example, 3 ambients plus a beat gives 4.
                mix.totalSounds = mix.ambientItems.size + (if (mix.nordeZaObject != null) 1 else 0)
                migrator.mixDao.update(mix)
                mixesMigrated++
            }
        }

        // Reported once per run, with totals across the whole library.
        MixMigrator.reportAmbientBackfill(migrator, ambientsBackfilled, ambientsUnmapped)

        } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Log2.e(e, "Error during Mix contentId migration")
    }
}
