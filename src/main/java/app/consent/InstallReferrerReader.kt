package app.consent

import androidx.core.content.edit
import java.net.URLDecoder

/** Reads the install referrer and records the install source it names. */
class InstallReferrerReader(private val host: AdTrackingManager) {

    suspend fun read() {
        // This is preset so the finally task still has a value if readInstallReferrer throws. It
        // then sees Unavailable and records nothing.
        var result: InstallReferrerResult = Unavailable("read did not finish")
        try {
            result = host.readInstallReferrer()
        } finally {
            // The decision is checked inside the task, so a decision switched off
            // meanwhile records nothing.
            host.launchTask("install referrer read finished") {
                // This is cleared before the decision check, so the request flag is released even
                // when nothing is recorded.
                host.installReferrerRequested = false
                if (host.state.value.decision !is Track) {
                    host.log.leaveBreadcrumb("Install referrer read after tracking was switched off; nothing recorded", null)
                    return@launchTask
                }
                val source = when (val referrer = result) {
                    is ReferrerValue -> {
                        // Part by part, so one bad escape loses only that parameter
                        // instead of the whole referrer string.
                        val params = mutableMapOf<String, String>()
                        for (part in referrer.value.orEmpty().split('&')) {
                            val separator = part.indexOf('=')
                            // Parts with no '=' or an empty key, such as "=x", are skipped.
                            if (separator <= 0) continue
                            // Keys are lowercased, so "UTM_SOURCE" and "utm_source" collide and
                            // the later part wins.
                            val key = part.substring(0, separator).trim().lowercase()
                            val encoded = part.substring(separator + 1).trim()
                            // A malformed escape throws from decode; losing the one
                            // parameter beats losing the referrer.
                            val value = try {
                                URLDecoder.decode(encoded, Charsets.UTF_8.name())
                            } catch (_: IllegalArgumentException) {
                                null
                            } ?: continue
                            params[key] = value
                        }
                        val network = params["utm_source"]?.lowercase()
                        // A campaign only when it matches the campaign pattern and names
                        // no health keyword.
                        val campaign = params["utm_campaign"]
                            ?.takeIf {
                                AttributionRules.CAMPAIGN_PATTERN.matches(it) &&
                                    !AttributionRules.containsHealthKeyword(it)
                            }
                        when {
                            // Order matters: a click id wins over any utm_source, so a Meta source
                            // that carries a click id still counts as google_ad.
                            AttributionRules.CLICK_ID_PARAMS.any { !params[it].isNullOrBlank() } ->
                                InstallSource("google_ad", campaign)
                            network.isNullOrBlank() || network in AttributionRules.NOT_SET_VALUES ->
                                InstallSource.UNKNOWN
                            network in AttributionRules.META_SOURCES ->
                                InstallSource("meta_ad", campaign)
                            network in AttributionRules.GOOGLE_SOURCES ->
                                InstallSource("google_ad", campaign)
                            // A store install never records a campaign.
                            network == "google-play" -> InstallSource("store", null)
                            else -> InstallSource("our_link", campaign)
                        }
                    }
                    // Unlike Unavailable, this is recorded as unknown, so it is not retried.
                    ReferrerNone -> InstallSource.UNKNOWN
                    is Unavailable -> {
                        // Leave nothing recorded, so the next launch retries.
                        host.log.leaveBreadcrumb("Install referrer unavailable (${referrer.reason}); the next launch retries", null)
                        return@launchTask
                    }
                }
                host.choiceStore.prefs.edit {
                    putString("install_source", source.source)
                    // Remove a stale campaign when there is none.
                    if (source.campaign != null) putString("install_campaign", source.campaign)
                    else remove("install_campaign")
                }
                val installProps: MutableMap<String, Any> = mutableMapOf(
                    "install_source" to source.source
                )
                source.campaign?.let { installProps += "install_campaign" to it }
                host.analytics.mixpanel.track(installProps)
                host.log.leaveBreadcrumb("Install source ${source.source}, campaign ${source.campaign ?: "none"}", null)
                host.syncRevenueCatAttribution()
            }
        }
    }
}
