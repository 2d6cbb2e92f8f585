package app.home.model

/** The published mode and variant id. */
data class HeardFromPublishedValues(val mode: String?, val variantId: String?)
