package app.consent

/**
 * Looks at an AppsFlyer conversion and, only when every condition holds, stores its Google install
 * attribution for RevenueCat as the one per-install value.
 *
 * A conversion is stored ONLY when every one of these holds:
 *  1. the current decision is [Track];
 *  2. AppsFlyer is not stopped;
 *  3. it is labelled non-organic, is no re-engagement, and the source is Google
 *     (`googleadwords_int`);
 *  4. no attribution is kept for this install yet.
 *
 * Every detail field passes through [AttributionUtils.sanitizeAttributionValue].
 */
internal fun AdTrackingController.saveAppsFlyerAttribution(conversionData: Map<String, Any?>) {
    // Read the state once so both checks see the same snapshot.
    val state = decisionState.value
    if (
        state.decision !is Track ||
        state.appsFlyer == AppsFlyerState.STOPPED
    ) {
        log.leaveBreadcrumb(
            message = "AppsFlyer conversion data arrived while not tracking; nothing kept",
            debug = null,
        )
        return
    }

    val afStatus = conversionData["af_status"].toNonEmptyString()
    val isRetargeting = conversionData["is_retargeting"]
    // is_retargeting may come as Boolean true or as the string "true" in any case, padded or not;
    // either excludes the conversion. The media source must match exactly and is case-sensitive.
    val isGoogleInstall =
        afStatus != null &&
            afStatus.equals("Non-organic", ignoreCase = true) &&
            isRetargeting != true &&
            !(isRetargeting is String && isRetargeting.trim().equals("true", ignoreCase = true)) &&
            conversionData["media_source"].toNonEmptyString() == "googleadwords_int"

    val attribution = if (!isGoogleInstall) {
        null
    } else {
        // First non-empty value among each field's keys, passed through the value filter.
        val values = AttributionUtils.attributionFieldKeys.associate { (name, keys) ->
            name to keys.firstNotNullOfOrNull { conversionData[it].toNonEmptyString() }
                ?.let { AttributionUtils.sanitizeAttributionValue(it) }
        }
        AdInstallAttribution(
            "googleadwords_int",
            values["campaign"],
            values["adGroup"],
            values["ad"],
            values["keyword"],
            values["creative"],
        )
    }
    if (attribution == null) {
        log.leaveBreadcrumb(
            message = "AppsFlyer conversion data is not a non-organic Google install; nothing kept",
            debug = conversionData.toString(),
        )
        return
    }

    // The first stored attribution wins, so a later conversion never overwrites it.
    if (storage.getAdAttribution() != null) {
        log.leaveBreadcrumb(
            message =
                "AppsFlyer conversion data: this install's attribution is already kept; " +
                    "the first one stays",
            debug = null,
        )
        return
    }

    // Each field is either written or removed, so no value from an earlier write survives next to
    // the new ones.
    val editor = storage.prefs.edit()
    editor.putString("ad_attribution_media_source", attribution.mediaSource)
    val campaign = attribution.campaign
    if (campaign != null) {
        editor.putString("ad_attribution_campaign", campaign)
    } else {
        editor.remove("ad_attribution_campaign")
    }
    val adGroup = attribution.adGroup
    if (adGroup != null) {
        editor.putString("ad_attribution_ad_group", adGroup)
    } else {
        editor.remove("ad_attribution_ad_group")
    }
    val ad = attribution.ad
    if (ad != null) {
        editor.putString("ad_attribution_ad", ad)
    } else {
        editor.remove("ad_attribution_ad")
    }
    val keyword = attribution.keyword
    if (keyword != null) {
        editor.putString("ad_attribution_keyword", keyword)
    } else {
        editor.remove("ad_attribution_keyword")
    }
    val creative = attribution.creative
    if (creative != null) {
        editor.putString("ad_attribution_creative", creative)
    } else {
        editor.remove("ad_attribution_creative")
    }
    // commit() writes before returning, unlike apply().
    editor.commit()

    // Name the fields that had a value but were dropped by the value filter.
    val dropped = AttributionUtils.attributionFieldKeys
        .filter { (_, keys) ->
            val raw = keys.firstNotNullOfOrNull { conversionData[it].toNonEmptyString() }
            // A field counts as dropped only when a raw value existed and the filter turned it
            // into null. A missing field is not counted.
            raw != null && AttributionUtils.sanitizeAttributionValue(raw) == null
        }
        .map { it.first }
    val droppedReport = if (dropped.isEmpty()) "none" else dropped.joinToString()
    log.leaveBreadcrumb(
        message =
            "AppsFlyer install attribution kept " +
                "(media source ${attribution.mediaSource}, " +
                "ad group present ${attribution.adGroup != null}, " +
                "dropped by the filter: $droppedReport)",
        debug = "$attribution from $conversionData",
    )

    // Reached only after a new attribution was stored; every early return skips this sync.
    syncRevenueCatAttribution()
}

/** The value as a trimmed, non-empty string (ints and longs printed), else null. */
private fun Any?.toNonEmptyString(): String? = AttributionUtils.coerceToString(this)
