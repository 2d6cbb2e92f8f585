package app.home.model

/** The categories of the curated mixes, by the name the content gives them. */
enum class MixCategory(val identifier: String) {
    SLEEP("Sleep"),
    RELAX("Relax"),
    MEDITATION("Meditation"),
    FOCUS("Focus"),
    HEALING("Healing");

    companion object {
        fun byIdentifier(name: String?): MixCategory? =
            entries.firstOrNull { it.identifier.equals(name, ignoreCase = true) }
    }
}
