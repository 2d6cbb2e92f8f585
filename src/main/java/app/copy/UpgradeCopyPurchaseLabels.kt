package app.copy

/** The copy-variant labels read off a purchase. */
data class UpgradeCopyPurchaseLabels(
    val upgradeCopyVariant: String,
    val ctaCopyVariant: String?,
)
