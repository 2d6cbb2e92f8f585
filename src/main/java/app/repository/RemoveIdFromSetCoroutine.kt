/*
 * Removes one id from the likedQuoteIds set in mutable preferences by writing back a copied set,
 * so an absent key becomes empty.
 */
package app.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.repository.FirestoreInsightsRepository.Companion.likedQuoteIds

internal fun removeIdFromSet(prefsState: MutablePreferences, beatId: String) {
    val updated = prefsState[likedQuoteIds]?.toMutableSet() ?: mutableSetOf()
    updated.remove(beatId)
    prefsState[likedQuoteIds] = updated
}
