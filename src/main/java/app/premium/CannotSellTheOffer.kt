/*
 * Holds an error message and gives it value semantics: equals and hashCode both use only
 * errorMessageForAnalytics, so two instances with the same text are equal and hash alike.
 */
package app.premium

import com.google.android.gms.internal.play_billing.g1_2

class CannotSellTheOffer(val errorMessageForAnalytics: String) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is CannotSellTheOffer -> false
            errorMessageForAnalytics != other.errorMessageForAnalytics -> false
            else -> true
        }

    override fun hashCode(): Int = errorMessageForAnalytics.hashCode()

    override fun toString(): String =
        g1_2.n(
            StringBuilder("CannotSellTheOffer(errorMessageForAnalytics="),
            errorMessageForAnalytics,
            ")"
        )
}
