/*
 * Holds a purchase button label and its billing disclosure text.
 */
package app.premium

data class PurchaseBarWording(
    val buttonText: CharSequence,
    val billingDisclosure: CharSequence,
)
