package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/** A named preferences DataStore; [editing] marks the thread that is inside an edit. */
class PreferenceStore(val name: String, val configStore: DataStore<Preferences>) {
    val editing = ThreadLocal<Boolean>()
}
