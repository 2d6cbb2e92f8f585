/*
 * Runs one edit of a PreferenceStore's DataStore as a suspend function, applying the caller's
 * block to the MutablePreferences and returning the resulting snapshot. The store's editing flag
 * is set before the edit and cleared on both success and failure, so one failed edit does not
 * leave later edits refused.
 */
package app.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

/**
 * Handles the DataStore editing.
 */
class DataStoreEditor(
    val store: PreferenceStore,
    val block: (MutablePreferences) -> Unit,
) : suspend (CoroutineScope) -> Preferences {

    override suspend fun invoke(scope: CoroutineScope): Preferences {
        // An edit started from inside another edit would deadlock, so it is refused.
        check(store.editing.get() != true) {
            "Don't call JavaDataStorage.edit() from within an existing edit() callback.\n" +
                    "This causes deadlocks, and is generally indicative of a code smell.\n" +
                    "Instead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. "
        }
        store.editing.set(true)
        return try {
            // Clearing inside also lets a normal return reset the flag before the snapshot is
            // handed back.
            store.configStore.edit { block(it) }.also { store.editing.set(false) }
        } catch (ex: Throwable) {
            store.editing.set(false)
            throw ex
        }
    }
}
