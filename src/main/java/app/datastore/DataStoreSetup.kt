package app.datastore

import android.content.Context
import android.os.Process
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.emptyPreferences

/**
 * Callbacks for the DataStore of a [PreferenceStore]: [kind] 0 replaces corrupted data with
 * empty preferences, any other [kind] produces the migrations from the store's SharedPreferences.
 */
class DataStoreSetup(
    val store: PreferenceStore,
    val kind: Int,
) : (Any?) -> Any {

    /**
     * Passing the wrong argument type for the kind fails with a ClassCastException at the cast
     * below.
     */
    override fun invoke(arg: Any?): Any {
        return when (kind) {
            0 -> {
                val ex = arg as CorruptionException
                Log.w(
                    PreferenceStore::class.simpleName,
                    "CorruptionException in ${store.name} DataStore running in process ${Process.myPid()}",
                    ex
                )
                // Corrupted contents are discarded and the store starts over from empty
                // preferences.
                emptyPreferences()
            }

            else -> {
                val context = arg as Context
                // Migrates from the SharedPreferences file that has the same name as this store.
                listOf(SharedPreferencesMigration(context, store.name))
            }
        }
    }
}
