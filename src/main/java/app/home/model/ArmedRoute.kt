package app.home.model

/**
 * An onboarding paywall visit in progress: what ended it, if known yet ([source] from a purchase
 * or restore, [fallback] from the exit button or back press), and whether the special offer was
 * shown on the way.
 */
data class ArmedRoute(
    val source: ArmedSource?,
    val fallback: ArmedSource?,
    val specialOffer: Boolean,
) : PaywallState
