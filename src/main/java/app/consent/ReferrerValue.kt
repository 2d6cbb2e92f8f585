package app.consent

/** The install referrer as the Play store gave it (may be null). */
internal data class ReferrerValue(val value: String?) : SyncListener

/** The store cannot give an install referrer on this device. */
internal object ReferrerNone : SyncListener
