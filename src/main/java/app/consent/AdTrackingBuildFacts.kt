package app.consent

/**
 * Build-time values that decide whether AppsFlyer is enabled.
 */
data class AdTrackingBuildFacts(
    val appsFlyerDevKey: String,
    val appsFlyerAllowedInThisBuild: Boolean,
    val versionCode: Int,
    val isDebugBuild: Boolean,
)
