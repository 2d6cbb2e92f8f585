package app.consent

/** A tracking task cannot run; `reason` says why. */
internal data class Unavailable(val reason: String) : SyncListener
