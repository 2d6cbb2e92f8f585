package app.repository

import androidx.datastore.preferences.core.MutablePreferences

// Adds the item to the string set stored under the key.
class StringSetAppender(
    private val preferences: MutablePreferences,
    private val item: String,
) {
    fun append() {
        // Copied because the stored set is read-only. A missing key starts an empty set, and a
        // duplicate item changes nothing.
        val currentSet =
            preferences[NordezaRepositoryCore.itemSetKey]?.toMutableSet() ?: mutableSetOf()
        currentSet.add(item)
        preferences[NordezaRepositoryCore.itemSetKey] = currentSet
    }
}
