package app.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

/**
 * Reads all stored preferences, or an empty map when there are none.
 */
class PreferencesReader(
    val store: PreferenceStore,
) : suspend (CoroutineScope) -> Map<Preferences.Key<*>, Any> {

    override suspend fun invoke(scope: CoroutineScope): Map<Preferences.Key<*>, Any> {
        // A null result means the data flow completed without emitting a snapshot.
        return store.configStore.data.firstOrNull()?.asMap() ?: emptyMap()
    }
}
