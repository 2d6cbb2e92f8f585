package app.consent

/**
 * Where the install came from. `campaign` is an optional campaign marker.
 */
data class InstallSourceLabel(val source: String, val campaign: String?) {
    companion object {
        /**
         * A stored install source outside this set reads as missing in AdTrackingStorage.
         */
        val KNOWN_SOURCES = setOf("store", "google_ad", "meta_ad", "our_link", "unknown")
        /** Default label when the install source cannot be derived. */
        val UNKNOWN = InstallSourceLabel("unknown", null)
    }
}
