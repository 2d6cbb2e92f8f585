package app.copy

import timber.log.Timber as Logger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig as RemoteConfig

/** Reads the experiments' kill-switch flags from Remote Config. */
object ExperimentKillSwitches {
    /** Whether the named kill-switch flag reads as on; an unreadable Remote Config reads as off. */
    fun isKillSwitchOn(key: String): Boolean =
        runCatching {
            val flag = RemoteConfig.getInstance().getValue(key)
            isTruthyText(flag.source, flag.asString())
        }.onFailure {
            // Any exception reads as false, so a failing read leaves the kill switch off.
            Logger.w(it, "[ExperimentKillSwitches] Remote Config unreadable; $key reads as off")
        }.getOrDefault(false)

    /** Whether a flag's value reads as on: source 2 carrying `1`, `on`, `yes` or `true`, trimmed and case-insensitive. */
    fun isTruthyText(source: Int, publishedText: String): Boolean {
        // Only source 2 counts; a value from any other source is off, whatever its text says.
        if (source != 2) return false
        // " YES " and "True" both count after trimming and lowercasing; "0" or "no" do not.
        val text = publishedText.trim().lowercase()
        return text in listOf("1", "on", "yes", "true")
    }

    /** The [AnyFilter] case whose label is [name], or null when no case carries it. */
    fun findByName(name: String): AnyFilter? = AnyFilter.entries.find { it.label == name }
}
