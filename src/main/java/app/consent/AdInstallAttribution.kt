package app.consent

/** Stored AppsFlyer conversion fields; only the media source is required. */
data class AdInstallAttribution(
    val mediaSource: String,
    val campaign: String?,
    val adGroup: String?,
    val ad: String?,
    val keyword: String?,
    val creative: String?,
)
