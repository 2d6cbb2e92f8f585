package app.copy

/**
 * An analytics event name with the parameters sent with it.
 */
data class UpgradeCopyActivationRow(val eventName: String, val params: Map<String, Any?>)
