package app.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

/**
 * Writes a long value under the given key (a null value removes the key).
 */
class PreferenceLongUpdater(
    val store: PreferenceStore,
    val key: Preferences.Key<Long>,
    val longValue: Long?,
) : suspend (CoroutineScope) -> Preferences {

    override suspend fun invoke(scope: CoroutineScope): Preferences {
        // Returns the preferences snapshot that results from applying this edit.
        // The block stands in place of the edit-lambda class the first commit names, which exists nowhere.
        return store.configStore.edit { prefs -> if (longValue == null) prefs.remove(key) else prefs[key] = longValue }
    }
}
