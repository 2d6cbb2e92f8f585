/*
 * Turns a remote config lookup into a ConfigValue, and returns null when the lookup throws or
 * yields null.
 */
package app.copy

class RemoteConfigReader2(val remoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig) {
    fun getConfigValue(key: String): ConfigValue? {
        val value = runCatching { remoteConfig.getValue(key) }.getOrNull() ?: return null
        // If string conversion fails, the source is kept and the text is empty.
        val text = runCatching { value.asString() }.getOrDefault("")
        return ConfigValue(text, value.source)
    }
}
