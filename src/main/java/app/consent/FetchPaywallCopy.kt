package app.consent

/** Fetches the paywall copy for [variantId]. */
internal suspend fun AdTrackingController.fetchPaywallCopy(variantId: String) {
    // variantId only ends up in the log tag; applyPublishedModes never receives it.
    applyPublishedModes(tag = "paywall copy fetch $variantId")
}
