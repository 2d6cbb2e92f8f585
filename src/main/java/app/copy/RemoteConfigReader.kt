package app.copy

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Reads named string values from Remote Config, one value per call, without fetching. */
class RemoteConfigReader(
    private val remoteConfig: FirebaseRemoteConfig,
) {
    /** The string parameter [key] as published to Remote Config, or null when it isn't a published, non-blank value. */
    fun getString(key: String): String? {
        // A thrown read is treated as absent.
        val value = runCatching { remoteConfig.getValue(key) }.getOrNull() ?: return null
        // Text that can't be read becomes an empty string, which the blank check below turns into
        // null.
        val text = runCatching { value.asString() }.getOrDefault("")
        // Only a non-blank value of source 2 counts; anything else reads as absent.
        return if (value.source == 2 && text.isNotBlank()) text else null
    }
}
