package app.consent

/** Sets subscriber attributes for RevenueCat. */
data class SetAttributes(val attributes: Map<String, String?>) : RevenueCatAttributionStep
