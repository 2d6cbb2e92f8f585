package app.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

/**
 * Reads a stored long, or -1 when it is not set.
 */
class PreferenceLongReader(
    val store: PreferenceStore,
    val key: Preferences.Key<Long>,
) : suspend (CoroutineScope) -> Long {

    override suspend fun invoke(scope: CoroutineScope): Long {
        // A stored -1 cannot be told apart from an unset key or an empty flow.
        return store.configStore.data.firstOrNull()?.get(key) ?: -1
    }
}
