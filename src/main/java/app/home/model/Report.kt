package app.home.model

/**
 * A media report built from diagnostic log lines.
 *
 * - [newestLineMs] is the timestamp of the newest line.
 * - [liveSeconds] is the number of seconds counted as live, if known.
 * - [lastLineKind] is the kind of the newest line.
 */
    data class Report(
        val newestLineMs: Long,
        val liveSeconds: Long?,
        val secondsSinceLastLine: Long,
        val lastLineKind: String,
        val lastPlaybackState: String,
        val lastDeepIdle: Boolean?,
        val backgroundRestricted: Boolean?,
        val exemptFromBatteryOptimization: Boolean?,
        val liveMarkerLine: String?,
        val lastHeartbeatLine: String?,
    )
