/*
 * Pairs a post-paywall assignment with whether the server forced the home screen.
 */
package app.analytics

import app.home.model.PostPaywallAssignment

internal data class CloseContext(
    val assignment: PostPaywallAssignment,
    val homeForcedByServer: Boolean
)
