package app.sectionlist

import android.os.Parcelable

/** Saved layout states of nested lists, by section key. */
class ScrollState {
    private val states = HashMap<String, Parcelable>()

    fun save(key: String, state: Parcelable) {
        states[key] = state
    }

    fun restore(key: String): Parcelable? = states[key]
}

object ScrollStateDefaults {
    /** The store that means "no scroll saving" (compared by identity). */
    val DEFAULT = ScrollState()

    /** The row that shows the shimmer header while a section loads. */
    val PLACEHOLDER = Any()
}

/** A loading row of a section: [kind] placeholder items are shown in its inner list. */
data class KeyedTargetEvent(val kind: Int)

/** A placeholder item of an inner list, shown while the real items load. */
object GenericItemViewHolder
