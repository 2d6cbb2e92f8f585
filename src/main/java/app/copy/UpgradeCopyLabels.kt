package app.copy

/** The copy variants reported with a purchase's analytics events. */
class UpgradeCopyLabels(val upgradeCopyVariant: String, val ctaCopyVariant: String?)
