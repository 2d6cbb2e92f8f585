/*
 * Verifies the purchase entitlement, then clears the foreground flag and runs checkConsent through
 * runUiStep even if verification throws.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun purchaseConsentTask(activity: MainActivity, productId: String, orderId: String, token: String) {
    try {
        activity.verifyPremiumEntitlement(productId, orderId, token)
    } finally {
        MainActivity.isInForeground = false
        activity.runUiStep("consent sheet look after the purchase check") { activity.checkConsent() }
    }
}
