package app.home.model

/** The interface language is the one stored last time; nothing is stored. */
object UnchangedLanguage : LabelProvider {
    override fun label(): String? = null
}
