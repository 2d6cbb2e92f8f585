/*
 * Owned product record keyed only by product ids and purchase state, with order-sensitive list
 * equality; hashCode is list hash times 31 plus state, so ids ["a"] with states 0 and 1 hash one
 * apart.
 */
package app.premium

import app.metrics.FrameUtils

class OwnedOneTimeProduct(
    val purchaseState: Int,
    val productIds: ArrayList<String>
) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is OwnedOneTimeProduct -> false
            productIds != other.productIds -> false
            purchaseState != other.purchaseState -> false
            else -> true
        }

    override fun hashCode(): Int = productIds.hashCode() * 31 + Integer.hashCode(purchaseState)

    override fun toString(): String =
        FrameUtils.appendIntAndString(
            purchaseState,
            ")",
            StringBuilder("OwnedOneTimeProduct(productIds=").append(productIds).append(", purchaseState=")
        )
}
