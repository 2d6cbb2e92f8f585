package app.consent

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads the ad-tracking Remote Config values that come from the activated template,
 * or null when reading them fails.
 */
class AdTrackingSettingsReader(val context: Context) {
    /**
     * Any exception while reading gives null rather than partial values.
     */
    fun readSettings(): PublishedAdTrackingValues? = runCatching {
        val remoteConfig =
            FirebaseRemoteConfig.getInstance()

        // A key whose value comes from a default rather than the activated template is left out of
        // the map.
        fun values(prefix: String): Map<String, String> =
            remoteConfig
                .getKeysByPrefix(prefix)
                .mapNotNull { key ->
                    remoteConfig.getValue(key)
                        .takeIf { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }
                        ?.let { key to it.asString() }
                }
                .toMap()

        // activated checks every key, not only the ad-tracking ones.
        PublishedAdTrackingValues(
            modeValuesByKey = LinkedHashMap(values("ad_tracking_mode_")),
            allOffValue = remoteConfig.getValue("ad_tracking_all_off")
                .takeIf { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }
                ?.asString(),
            settingsRowValuesByKey = LinkedHashMap(values("ad_tracking_settings_row_")),
            // True once any value comes from an activated template.
            anyValueActivated = remoteConfig.all.values.any { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }
        )
    }.getOrNull()
}
