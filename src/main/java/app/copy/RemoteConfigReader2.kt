package app.copy

class RemoteConfigReader2(val remoteConfig: y6.b_2) {
    fun getConfigValue(key: String): ConfigValue? {
        // A missing key or a failed lookup gives null. Unreadable text becomes an empty string.
        val value = runCatching { remoteConfig.g.c(key) }.getOrNull() ?: return null
        val text = runCatching { (value as z6.m_2).d() }.getOrDefault("")
        return ConfigValue(text, (value as z6.m_2).b)
    }
}
