// Stand-in for Firebase Remote Config (not served). Returns the defaults the app sets, and over them
// the values of a local properties file (key=value lines): the file named by the system property
// "remoteconfig.file", else stubs/remote_config.properties under the working directory. The file is
// read when fetch/fetchAndActivate/activate run, like a fetched template; a missing file means no
// published values.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties

/**
 * Unlike the real Remote Config, this one makes no network call and applies no minimum fetch
 * interval. Its fetch rereads the file on the calling thread every time and returns a Task that
 * has already completed. Its info never reports a failed or throttled fetch.
 */
class FirebaseRemoteConfig private constructor() {
    private val defaults = java.util.concurrent.ConcurrentHashMap<String, String>()
    @Volatile private var activated: Map<String, String> = emptyMap()
    @Volatile private var fetched: Map<String, String>? = null

    private class Value(private val raw: String, override val source: Int) : FirebaseRemoteConfigValue {
        override fun asString() = raw
        override fun asBoolean() = when (raw.trim().lowercase()) {
            "1", "true", "t", "yes", "y", "on" -> true
            "0", "false", "f", "no", "n", "off", "" -> false
            else -> throw IllegalArgumentException("[Value: $raw] cannot be interpreted as a boolean.")
        }
        override fun asLong() = if (source == VALUE_SOURCE_STATIC) 0L else raw.trim().toLong()
        override fun asDouble() = if (source == VALUE_SOURCE_STATIC) 0.0 else raw.trim().toDouble()
        override fun asByteArray() = raw.toByteArray()
    }

    fun getValue(key: String): FirebaseRemoteConfigValue {
        activated[key]?.let { return Value(it, VALUE_SOURCE_REMOTE) }
        defaults[key]?.let { return Value(it, VALUE_SOURCE_DEFAULT) }
        return Value("", VALUE_SOURCE_STATIC)
    }

    fun getString(key: String): String = getValue(key).asString()
    fun getBoolean(key: String): Boolean = runCatching { getValue(key).asBoolean() }.getOrDefault(false)
    fun getLong(key: String): Long = runCatching { getValue(key).asLong() }.getOrDefault(0L)
    fun getDouble(key: String): Double = runCatching { getValue(key).asDouble() }.getOrDefault(0.0)

    fun getKeysByPrefix(prefix: String): Set<String> =
        (activated.keys + defaults.keys).filter { it.startsWith(prefix) }.toSortedSet()

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = (activated.keys + defaults.keys).associateWith { getValue(it) }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.clear()
        defaults.forEach { (k, v) -> this.defaults[k] = v.toString() }
        return Tasks.forResult(null)
    }

    /** Status of the last fetch; the file read counts as a successful fetch. */
    val info: FirebaseRemoteConfigInfo
        get() = object : FirebaseRemoteConfigInfo {
            override val fetchTimeMillis = lastFetchMillis
            override val lastFetchStatus = if (lastFetchMillis > 0L) LAST_FETCH_STATUS_SUCCESS else LAST_FETCH_STATUS_NO_FETCH_YET
        }

    @Volatile private var lastFetchMillis = 0L

    fun fetch(): Task<Void?> {
        fetched = readFile()
        lastFetchMillis = System.currentTimeMillis()
        return Tasks.forResult(null)
    }

    fun activate(): Task<Boolean> {
        val pending = fetched ?: return Tasks.forResult(false)
        fetched = null
        val changed = pending != activated
        activated = pending
        return Tasks.forResult(changed)
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetch()
        return activate()
    }

    private fun readFile(): Map<String, String> {
        val file = File(System.getProperty("remoteconfig.file") ?: "stubs/remote_config.properties")
        if (!file.isFile) return emptyMap()
        val props = Properties()
        file.reader(Charsets.UTF_8).use { props.load(it) }
        return props.stringPropertyNames().associateWith { props.getProperty(it) }
    }

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1
        const val LAST_FETCH_STATUS_THROTTLED = 2

        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
