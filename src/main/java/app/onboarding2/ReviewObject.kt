package app.onboarding2

/**
 * A review with the reviewer's name and the review text.
 *
 * @property name The name of the reviewer.
 * @property review The review text.
 */
data class ReviewObject(
    val name: String,
    val review: String,
)
