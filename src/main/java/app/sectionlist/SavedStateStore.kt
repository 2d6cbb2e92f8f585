package app.sectionlist

import android.os.Parcelable

/** A view model that keeps the list states of its screen's sections by key. */
interface SavedStateStore {
    fun getSavedState(key: String): Parcelable?
    fun saveState(key: String, state: Parcelable)
}
