package app.home.model

/** The four values of a special offer as last published, held all at once. */
data class SpecialOfferPublishedValues(
    val design: String?,
    val variantId: String?,
    val currentForcedByServer: Boolean,
    val originalForcedByServer: Boolean
)
