package app.copy

/** A wording's text for one trial variant: one template ([Plain]) or one per plural category ([Plural]). */
abstract class OnboardingPageSource {
    /** Every template this source can show. */
    abstract val pages: Collection<String>
}
