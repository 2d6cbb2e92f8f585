/*
 * Holds the design that was shown, an optional current assignment, an optional new pin, and
 * whether to record an activation.
 */
package app.home.model

data class SpecialOfferViewDecision(
    val designShown: SpecialOfferDesign,
    val assignment: SpecialOfferAssignment?,
    val newPin: SpecialOfferAssignment?,
    val recordActivation: Boolean,
)
