/*
 * An error variant of PurchaseState that carries a message and prints as Error(message=...).
 */
package app.repository

data class ErrorResult(val message: String) : PurchaseState() {
    override fun toString(): String = "Error(message=$message)"
}
