/*
 * Pairs a SpecialOfferDesign and variant ID with an enrollment; all three decide equality.
 */
package app.home.model

data class SpecialOfferAssignment(
    val design: SpecialOfferDesign,
    val variantId: String,
    val enrollment: SpecialOfferEnrollment,
)
