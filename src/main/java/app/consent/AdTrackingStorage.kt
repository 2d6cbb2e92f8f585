package app.consent

import android.content.Context

/**
 * Ad tracking state kept in the `ad_tracking` preferences.
 *
 * Every string read goes through `getStringSafe`, so a value of another type reads as missing.
 */
class AdTrackingStorage(context: Context) {
    /**
     * MODE_PRIVATE keeps these values readable only by this app.
     */
    val prefs = context.getSharedPreferences("ad_tracking", Context.MODE_PRIVATE)

    /** Null when no media source is stored. */
    fun getAdAttribution(): AdInstallAttribution? {
        // Only the media source decides whether a record exists. Every other field may be null on
        // its own.
        val source = getStringSafe("ad_attribution_media_source") ?: return null
        return AdInstallAttribution(
            mediaSource = source,
            campaign = getStringSafe("ad_attribution_campaign"),
            adGroup = getStringSafe("ad_attribution_ad_group"),
            ad = getStringSafe("ad_attribution_ad"),
            keyword = getStringSafe("ad_attribution_keyword"),
            creative = getStringSafe("ad_attribution_creative"),
        )
    }

    /**
     * A missing key and a non-boolean value both read as false.
     */
    fun getBooleanSafe(key: String): Boolean = try { prefs.getBoolean(key, false) } catch (_: ClassCastException) { false }
    /** Null when nothing is cached or the stored value is unreadable. */
    fun getCachedPlaceModes(): PublishedPlaceModes? {
        val raw = getStringSafe("cached_place_modes") ?: return null
        // Malformed tokens are skipped whole.
        val modesByPlace: LinkedHashMap<Place, AdMode> = linkedMapOf()
        // Tokens are comma-separated place=mode pairs. "x=y=z" splits into three parts and is
        // skipped, and an empty raw string gives an empty map.
        raw.split(",").forEach { token ->
            val parts = token.split("=")
            if (parts.size != 2) return@forEach
            val loc = parts[0].trim().takeIf { it.isNotEmpty() }?.let(::Place)
            val mode = AdMode.findModeByValue(parts[1])
            // A pair is dropped if either side fails to resolve. A repeated place keeps its last
            // mode but stays in its first-seen position.
            if (loc != null && mode != null) modesByPlace[loc] = mode
        }
        return PublishedPlaceModes(modesByPlace, cachedAllOff = getBooleanSafe("cached_all_off"))
    }

    /** Null when the stored source is missing or not a known source. */
    fun getInstallSource(): InstallSourceLabel? {
        // An unknown source drops the whole label, even when a valid campaign is stored.
        val source = getStringSafe("install_source")?.takeIf { it in InstallSourceLabel.KNOWN_SOURCES } ?: return null
        // A campaign that breaks the shape or health rules reads as unset.
        val campaign = getStringSafe("install_campaign")?.takeIf { it.matches(AttributionRules.CAMPAIGN_PATTERN) && !AttributionRules.containsHealthKeyword(it) }
        return InstallSourceLabel(source, campaign)
    }

    /**
     * The last applied ad storage value, or null when unset or unrecognized.
     */
    fun getLastAppliedAdStorage(): AdStorageConsent? {
        val raw = getStringSafe("last_applied_ad_storage")
        return AdStorageConsent.entries.firstOrNull { it.value == raw }
    }

    /** Missing or "none" reads as LinkNone; unrecognized values read as LinkPending. */
    fun getRevenueCatLinkState(): TrackingEvent {
        val raw = getStringSafe("revenuecat_link_state")
        return when {
            raw == null || raw == "none" -> LinkNone
            raw == "clear_pending" -> LinkPending
            raw == "cleared" -> LinkCleared
            else -> LayerSound.entries.firstNotNullOfOrNull { sharing ->
                val prefix = when (sharing) {
                    LayerSound.META_GOOGLE_ALLOWED -> "linked:"
                    LayerSound.META_GOOGLE_BLOCKED -> "linked_meta_google_blocked:"
                }
                // A value under an UNKNOWN prefix falls through to the conservative LinkPending.
                raw.removePrefix(prefix).takeIf { raw.startsWith(prefix) && it.isNotBlank() }
                    ?.let { LinkedAccount(it, sharing) }
            } ?: LinkPending
        }
    }

    /** Reads a string, treating a value of another type as missing. */
    fun getStringSafe(key: String): String? = try {
        prefs.getString(key, null)
    } catch (_: ClassCastException) {
        null
    }

    /** Written synchronously with commit(). */
    fun setRevenueCatLinkState(state: TrackingEvent) {
        // These strings must stay in step with the prefixes parsed by getRevenueCatLinkState, or a
        // saved state will read back as LinkPending.
        prefs.edit().putString("revenuecat_link_state", when (state) {
            LinkNone -> "none"; LinkPending -> "clear_pending"; LinkCleared -> "cleared"
            is LinkedAccount -> "${when (state.partnerSharing) {
                LayerSound.META_GOOGLE_ALLOWED -> "linked:"
                LayerSound.META_GOOGLE_BLOCKED -> "linked_meta_google_blocked:"
            }}${state.appsFlyerUid}"
            else -> "none"
        }).commit()
    }
}
