/*
 * Whether a post-paywall value was published, with its lowercase string form.
 */
package app.home.model

enum class PostPaywallEnrollment(val value: String) {
    PUBLISHED("published"),
    UNPUBLISHED("unpublished"),
}
