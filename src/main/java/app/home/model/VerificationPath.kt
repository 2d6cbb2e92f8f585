package app.home.model

import com.revenuecat.purchases.VerificationResult

/** Where an entitlement's verification ran; [value] is how analytics names it. */
enum class VerificationPath(val value: String) {
    SERVER("server"),
    ON_DEVICE("on_device");

    companion object {
        /** Only a result verified on the device counts as ON_DEVICE. */
        @JvmStatic
        fun toVerificationSource(verification: VerificationResult): VerificationPath =
            if (verification == VerificationResult.VERIFIED_ON_DEVICE) ON_DEVICE else SERVER
    }
}
