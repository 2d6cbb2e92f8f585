/*
 * Assigns content ids to session beats that lack one, trying custom beats first and the default
 * title map second. Sessions and beats come from each flow's first emission. Changed sessions are
 * written back one at a time, and any failure other than cancellation is logged and ends the pass.
 */
package app.mix

import app.analytics.AmbienceSoundsCollector
import app.logging.AppLog
import kotlinx.coroutines.flow.first
import java.util.concurrent.CancellationException
import kotlin.text.y_2

class SessionCustomBeatMigration(
    daos: CustomDaos,
) {
    private val sessionCustomDao = daos.sessionCustomDao
    private val beatCustomDao = daos.beatCustomDao

    @Suppress("TooGenericExceptionCaught")
    suspend fun migrate() {
        try {
            val allSessions = sessionCustomDao.getAllSessionsFlow().first()
            val allCustomBeats = beatCustomDao.getAllBeatsFlow().first()

            if (allSessions.isEmpty()) return

            var updatedSessions = 0
            var migratedSessionBeats = 0

            // When titles repeat, associateBy keeps the last beat with that title.
            val beatsByTitle = allCustomBeats.associateBy { it.title }

            for (session in allSessions) {
                var sessionChanged = false
                for (sessionBeat in session.sessionItems) {
                    // Only beats without a content id are touched, so a rerun leaves
                    // already-migrated beats alone.
                    if (sessionBeat.contentId == null) {
                        val match = beatsByTitle[sessionBeat.title]
                        // A title match alone is not enough: both holders, passed through y_2.e,
                        // must also equal left and right.
                        val doubleTrackMatch = match != null &&
                            y_2.e(match.carrierHolder) == sessionBeat.left &&
                            y_2.e(match.beatHolder) == sessionBeat.right

                        if (doubleTrackMatch) {
                            sessionBeat.isCustom = true
                            // For example, beat id 42 becomes custom_42.
                            sessionBeat.contentId = "custom_${sessionBeat.id}"
                        } else {
                            val defaultId = AmbienceSoundsCollector.titleToIdMap[sessionBeat.title]
                            if (defaultId != null) {
                                sessionBeat.contentId = defaultId
                                sessionBeat.isCustom = false
                            } else {
                                // Unmatched beats stay custom under an unknown_ prefixed id.
                                sessionBeat.isCustom = true
                                sessionBeat.contentId = "unknown_${sessionBeat.id}"
                            }
                        }

                        sessionChanged = true
                        migratedSessionBeats++
                    }
                }

                if (sessionChanged) {
                    // Written only when changed, and sessions already updated stay saved if a
                    // later one throws.
                    sessionCustomDao.update(session)
                    updatedSessions++
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being logged as an
            // error.
            throw e
        } catch (e: Exception) {
            AppLog.e(e, "Error during SessionCustomBeat migration")
        }
    }
}
