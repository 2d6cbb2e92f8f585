/*
 * Removes one id from the syncedLikeQuoteIds set in mutable preferences. A missing set is written
 * back as an empty set.
 */
package app.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.repository.FirestoreInsightsRepository.Companion.syncedLikeQuoteIds

internal fun removeIdFromSyncedSet(prefsState: MutablePreferences, beatId: String) {
    val updated = prefsState[syncedLikeQuoteIds]?.toMutableSet() ?: mutableSetOf()
    updated.remove(beatId)
    prefsState[syncedLikeQuoteIds] = updated
}
