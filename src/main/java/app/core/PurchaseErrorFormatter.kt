/*
 * Builds a one-line description of a RevenueCat purchase error from its message and code. When the
 * error has an underlying message, a scrubbed copy of it is appended.
 */
package app.core

import com.revenuecat.purchases.PurchasesError

object PurchaseErrorFormatter {
    val uuidPattern = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
    val anonymousIdPattern = Regex("\\\$RCAnonymousID:[0-9a-zA-Z]+")
    val gpaPattern = Regex("GPA\\.[0-9.-]+")
    val emailPattern = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
    /**
     * Matches runs of 40 or more id-like characters that contain at least one digit and one letter
     * and are not preceded by such a character.
     */
    val tokenPattern = Regex("(?<![A-Za-z0-9._-])(?=[A-Za-z0-9._-]*[0-9])(?=[A-Za-z0-9._-]*[A-Za-z])[A-Za-z0-9._-]{40,}")

    fun describe(error: PurchasesError): String {
        val message = error.message
        // A blank underlying message counts as absent. Whitespace is collapsed before any pattern
        // runs. Masking happens before the cut to 200 characters, so truncation cannot leave part
        // of an id unmasked.
        val underlying = error.underlyingErrorMessage
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                raw
                    .replace(Regex("\\s+"), " ")
                    .trim()
                    .replace(uuidPattern, "<id>")
                    .replace(anonymousIdPattern, "<id>")
                    .replace(gpaPattern, "<order>")
                    .replace(emailPattern, "<email>")
                    .replace(tokenPattern, "<token>")
                    .take(200)
            }

        return if (underlying == null) {
            "$message [code=${error.code.name}]"
        } else {
            "$message [code=${error.code.name}; underlying=$underlying]"
        }
    }
}
