/*
 * Adds one id to the string set stored under the shared ids key, creating the set when none is
 * stored.
 */
package app.repository

import androidx.datastore.preferences.core.MutablePreferences

private class AddItemToSetJob(
    private val store: MutablePreferences,
    private val itemId: String,
) {
    suspend fun run() {
        val current = store[NordezaRepositoryCore.idsKey] ?: emptySet()
        store[NordezaRepositoryCore.idsKey] = current + itemId
    }
}
