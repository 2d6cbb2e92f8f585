/*
 * Holds the language tag to store, which also serves as its label.
 */
package app.home.model

data class FirstSighting(val languageTagToStore: String) : LabelProvider {
    override fun label() = languageTagToStore
}
