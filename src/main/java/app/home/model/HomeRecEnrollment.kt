/*
 * Set by resolveUnpinned: a published variant, none published, or onboarding not finished.
 */
package app.home.model

enum class HomeRecEnrollment(val value: String) {
    PUBLISHED("published"),
    UNPUBLISHED("unpublished"),
    INELIGIBLE("ineligible"),
}
