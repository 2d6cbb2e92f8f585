/*
 * Pairs a PaywallState with an optional ClosePath, and closePath returns firedClosePath unchanged.
 */
package app.home.model

data class Transition(
    val state: PaywallState,
    val firedClosePath: ClosePath?,
) {
    val closePath: ClosePath? get() = firedClosePath
}
