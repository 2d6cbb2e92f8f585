package app.consent

/** Identifies a consent text by the value stored for it; the built-in texts have fixed ids. */
data class ConsentTextId(
    val storedValue: String,
) {
    companion object {
        /**
         * Fixed ids for the built-in texts, stored and reported like published ids.
         */
        val OCT_22_TEXT = ConsentTextId("built_in_2026_10_22")
        val OCT_27_TEXT = ConsentTextId("built_in_2026_10_27")
    }
}
