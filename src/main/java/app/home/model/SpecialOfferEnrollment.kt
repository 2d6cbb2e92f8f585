/*
 * Whether a special offer value was published, with its lowercase string form.
 */
package app.home.model

enum class SpecialOfferEnrollment(val value: String) {
    PUBLISHED("published"),
    UNPUBLISHED("unpublished"),
}
