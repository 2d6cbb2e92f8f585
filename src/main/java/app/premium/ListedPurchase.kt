/*
 * Purchase record compared by state, token and product list; list equality is order-sensitive, so
 * the same ids in a different order make unequal purchases.
 */
package app.premium

import app.metrics.FrameUtils

class ListedPurchase(
    val purchaseState: Int,
    val purchaseToken: String,
    val productIds: ArrayList<String>
) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is ListedPurchase -> false
            purchaseToken != other.purchaseToken -> false
            productIds != other.productIds -> false
            purchaseState != other.purchaseState -> false
            else -> true
        }

    override fun hashCode(): Int {
        // Token, list and state are folded with multiplier 31, the same fields equals compares.
        var h = purchaseToken.hashCode() * 31 + productIds.hashCode()
        return 31 * h + Integer.hashCode(purchaseState)
    }

    /**
     * purchaseToken is not passed here, so it stays out of the text.
     */
    override fun toString(): String =
        FrameUtils.appendIntAndString(
            purchaseState,
            ")",
            StringBuilder("ListedPurchase(productIds=").append(productIds).append(", purchaseState=")
        )
}
