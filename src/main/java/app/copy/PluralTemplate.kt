/*
 * Exposes each category's template as one page, in the map's insertion order.
 */
package app.copy

class Plural(val templateByCategory: LinkedHashMap<String, String>) : OnboardingPageSource() {
    override val pages: Collection<String> get() = templateByCategory.values

    override fun equals(other: Any?): Boolean {
        // Map equality ignores order, so the same pairs inserted in a different order still
        // compare equal.
        return this === other || other is Plural && templateByCategory == other.templateByCategory
    }

    override fun hashCode(): Int {
        return templateByCategory.hashCode()
    }

    override fun toString(): String {
        return "Plural(templateByCategory=$templateByCategory)"
    }
}
