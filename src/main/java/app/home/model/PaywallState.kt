package app.home.model

/**
 * Where the tracking of a paywall visit that started in onboarding stands: waiting for such a
 * visit, armed while it lasts, or done once its close has been reported.
 */
sealed interface PaywallState {
    object Pending : PaywallState

    object Done : PaywallState
}
