package app.home.model

/**
 * A Play purchase's kind, token and product. The purchase token is left out of [toString].
 */
data class PlayPurchaseProof(
    val kind: PurchaseKind,
    val purchaseToken: String,
    val productId: String,
) {
    /**
     * This leaves out purchaseToken, so printing a proof never shows the token.
     */
    override fun toString() = "PlayPurchaseProof(kind=$kind, productId=$productId)"
}
