/*
 * Wraps one template string as an OnboardingPageSource whose pages are always a single-element
 * list; equality and hashing follow the template.
 */
package app.copy

class Plain(val template: String) : OnboardingPageSource() {
    override val pages: Collection<String> get() = listOf(template)

    override fun equals(other: Any?): Boolean {
        return this === other || other is Plain && template == other.template
    }

    override fun hashCode(): Int {
        return template.hashCode()
    }

    override fun toString(): String {
        return "Plain(template=$template)"
    }
}
