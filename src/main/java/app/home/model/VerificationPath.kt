package app.home.model

import com.revenuecat.purchases.VerificationResult

/** Where an entitlement's verification ran. */
enum class VerificationPath {
    SERVER,
    ON_DEVICE;

    companion object {
        /** Only a result verified on the device counts as ON_DEVICE. */
        @JvmStatic
        fun toVerificationSource(verification: VerificationResult): VerificationPath =
            if (verification == VerificationResult.VERIFIED_ON_DEVICE) ON_DEVICE else SERVER
    }
}
