/*
 * Maps the category names found in content onto the five mix categories, each with string
 * resources for its section's title and subtitle. byIdentifier turns a name from the content back
 * into its category.
 */
package app.home.model

/** The categories of the curated mixes, by the name the content gives them. */
enum class MixCategory(val identifier: String) {
    /**
     * The identifier is spelled as the content names the category; lookups ignore its case.
     */
    SLEEP("Sleep"),
    RELAX("Relax"),
    MEDITATION("Meditation"),
    FOCUS("Focus"),
    HEALING("Healing");

    /** The shipped title and subtitle of this category's section on the mixes page. */
    val titleKey: Int
        get() = when (this) {
            SLEEP -> com.project.rbxproject.R.string.mix_category_sleep_title
            RELAX -> com.project.rbxproject.R.string.mix_category_relax_title
            MEDITATION -> com.project.rbxproject.R.string.mix_category_meditation_title
            FOCUS -> com.project.rbxproject.R.string.mix_category_focus_title
            HEALING -> com.project.rbxproject.R.string.mix_category_healing_title
        }
    val subtitleKey: Int
        get() = when (this) {
            SLEEP -> com.project.rbxproject.R.string.mix_category_sleep_subtitle
            RELAX -> com.project.rbxproject.R.string.mix_category_relax_subtitle
            MEDITATION -> com.project.rbxproject.R.string.mix_category_meditation_subtitle
            FOCUS -> com.project.rbxproject.R.string.mix_category_focus_subtitle
            HEALING -> com.project.rbxproject.R.string.mix_category_healing_subtitle
        }

    companion object {
        /**
         * Compares without regard to case, so "SLEEP" and "sleep" both give SLEEP; a null or
         * unknown name matches no entry and gives null.
         */
        fun byIdentifier(name: String?): MixCategory? =
            entries.firstOrNull { it.identifier.equals(name, ignoreCase = true) }
    }
}
