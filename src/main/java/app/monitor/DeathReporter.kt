/*
 * In mode 0 it reads the platform's historical process exit reasons and sends an app_exit_history
 * event for each one newer than the stored send mark. It then advances that mark and passes the
 * newest record to reportDeathToCrashlytics. That method filters the record, adds context from the
 * service log and records an exception. State is kept in the death_reporter preferences: the send
 * mark, a first-launch time per version code, and the recorder's first run time.
 */
package app.monitor

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import app.consent.fetchOnboardingCopy
import app.consent.StartupTasks
import app.home.model.ExitRecord
import com.google.firebase.analytics.FirebaseAnalytics
import com.project.rbxproject.premium.MyApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logs.LogTail

/**
 * Mode 0 reports how this process was killed, on the next launch: one analytics event per exit
 * record newer than the last one sent (tracked by timestamp), and a crash report for the newest
 * one when it counts as a death. Any other mode handles the end of the onboarding copy fetch.
 */
class DeathReporter(private val application: MyApplication, private val mode: Int) : () -> Unit {
    override fun invoke() {
        if (mode != 0) {
            val consentTextManager = application.adTrackingManager
            consentTextManager.launchGuarded("onboarding copy fetch finished") {
                consentTextManager.fetchOnboardingCopy()
            }
            // The task is marked finished straight after launchGuarded is handed the fetch, not
            // from inside its block.
            StartupTasks.markFinished(application, "onboarding copy fetch")
            return
        }

        val app = application
        val prefs = app.getSharedPreferences("death_reporter", Context.MODE_PRIVATE)
        val lastSentTimestamp = prefs.getLong("last_sent_exit_timestamp_ms", 0L)

        val versionCode = app.packageManager
            .getPackageInfo(app.packageName, 0).longVersionCode
        val buildKey = "first_launch_ms_vc_$versionCode"
        // This is stored once per version code: the first run of a build saves the current time
        // and later runs reuse it. Exits before that moment are tagged exit_on_older_build = 1.
        val firstLaunch = prefs.getLong(buildKey, 0L).takeIf { it > 0L }
            ?: System.currentTimeMillis().also { prefs.edit().putLong(buildKey, it).apply() }

        // Exits from before this first run are never filed as deaths.
        val recorderFirstRun = prefs.getLong("recorder_first_run_ms", 0L)
            .takeIf { it > 0L }
            ?: System.currentTimeMillis().also {
                prefs.edit().putLong("recorder_first_run_ms", it).apply()
            }

        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The pid and maximum of 0 ask for every recorded exit of this package. Only those newer
        // than the mark are kept, oldest first.
        val newRecords = manager.getHistoricalProcessExitReasons(app.packageName, 0, 0)
            .map {
                ExitRecord(
                    it.timestamp, it.reason, it.importance, it.status,
                    it.description, it.pss, it.rss,
                )
            }
            .filter { it.timestampMs > lastSentTimestamp }
            .sortedBy { it.timestampMs }
        // If nothing is newer than the mark, no events are sent, the mark does not move and no
        // crash report is filed.
        if (newRecords.isEmpty()) return

        val analytics = FirebaseAnalytics.getInstance(app)
        newRecords.forEach { record ->
            val bundle = Bundle().apply {
                putInt("exit_reason_code", record.reason)
                putLong("exit_timestamp_ms", record.timestampMs)
                putInt("importance_at_kill", record.importance)
                putInt("exit_status", record.status)
                /**
                 * A null or blank description is left out of the bundle. Any other description is
                 * trimmed and cut to 100 characters.
                 */
                record.description?.trim().orEmpty().takeIf { it.isNotEmpty() }
                    ?.let { putString("exit_description", it.take(100)) }
                putLong("exit_pss_kb", record.pssKb)
                putLong("exit_rss_kb", record.rssKb)
                putLong("exit_on_older_build", if (record.timestampMs < firstLaunch) 1L else 0L)
            }
            analytics.logEvent("app_exit_history", bundle)
        }
        // The mark moves to the newest timestamp just sent, and maxOf keeps it from moving back.
        // For example, mark 1000 with records at 1500 and 1800 gives mark 1800, so a repeat run
        // sends nothing.
        prefs.edit()
            .putLong("last_sent_exit_timestamp_ms", maxOf(lastSentTimestamp, newRecords.maxOfOrNull { it.timestampMs } ?: lastSentTimestamp))
            .apply()

        // newRecords is sorted by ascending timestamp, so last() is the newest exit.
        reportDeathToCrashlytics(app, newRecords.last(), recorderFirstRun)
    }

    /**
     * Files the newest exit with the crash reporter, together with the service log lines saved
     * before it, unless it was a user-initiated or own shutdown.
     */
    private fun reportDeathToCrashlytics(app: MyApplication, record: ExitRecord, recorderFirstRun: Long) {
        val reason = record.reason
        val timestamp = record.timestampMs
        when {
            // Reasons 4 and 6 are never filed from here.
            reason == 4 || reason == 6 -> return
            else -> Unit
        }
        if (reason == 10) {
            // Only a "stop" of something other than this package goes on.
            val description = record.description?.trim().orEmpty()
            // For example, "stop com.other" goes on, while "stop " followed by this package, or
            // any text not starting with "stop ", returns.
            if (!description.startsWith("stop ") || description.startsWith("stop ${app.packageName}")) return
        }
        // For example, importance 200 with reason 3 returns, and importance 200 with reason 9 goes
        // on.
        if (record.importance > 125 && reason != 9) return
        // On the first run recorderFirstRun is the current time, so every exit recorded before it
        // is dropped.
        if (timestamp <= recorderFirstRun) return

        val crashReporter = FirebaseCrashlytics.getInstance()
        val log = ServiceLog.readLogLines()
        // Each raw line is "<timestamp ms>|<text>"; lines without a numeric prefix are skipped.
        val heartbeats = log.mapNotNull { rawLine ->
            val separator = rawLine.indexOf('|')
            if (separator > 0) {
                rawLine.substring(0, separator).toLongOrNull()?.let { it to rawLine.substring(separator + 1) }
            } else {
                null
            }
        }
        // The window runs from 12 hours before the exit to 2 seconds after it. An exit at T keeps
        // lines stamped from T − 43,200,000 to T + 2,000 ms.
        val windowStart = timestamp - 12L * 60 * 60 * 1000L
        val cleanWindowed = heartbeats
            .filter { it.first in windowStart..(timestamp + 2_000L) }
            .sortedBy { it.first }
        val lastLine = cleanWindowed.lastOrNull()
        // This can be older than lastLine, because it only matches lines whose text starts with
        // the heartbeat tag.
        val lastHeartbeat = cleanWindowed.lastOrNull { it.second.startsWith("MusicService[heartbeat]") }
        val tailLines = LogTail.linesBefore(timestamp, log)

        crashReporter.setCustomKey("died_timestamp_ms", timestamp)
        crashReporter.setCustomKey("died_reason", record.reason)
        crashReporter.setCustomKey("died_status", record.status)
        crashReporter.setCustomKey("died_importance", record.importance)
        crashReporter.setCustomKey("died_rss_kb", record.rssKb)
        crashReporter.setCustomKey("died_description", record.description?.trim()?.takeIf { it.isNotEmpty() }?.take(100) ?: "none")
        crashReporter.setCustomKey("died_last_lines", tailLines.size)
        crashReporter.setCustomKey("died_last_line", lastLine?.second?.take(1000) ?: "none")
        crashReporter.setCustomKey("died_last_heartbeat", lastHeartbeat?.second?.take(1000) ?: "none")
        // -1 means no line fell inside the window.
        crashReporter.setCustomKey("died_ms_since_last_line", lastLine?.let { timestamp - it.first } ?: -1L)
        crashReporter.setCustomKey("died_ms_since_heartbeat", lastHeartbeat?.let { timestamp - it.first } ?: -1L)
        // One log entry per saved line.
        crashReporter.log("last words: ${tailLines.size} saved service lines before the death follow")
        tailLines.forEach { crashReporter.log("last words $it") }

        // This blocks whichever thread runs invoke for two seconds before the exception is
        // recorded.
        Thread.sleep(2_000)
        // Importance 100 or less gives "Died on screen". Anything higher, which only gets here
        // with importance up to 125 or with reason 9, gives "Died mid-listen".
        val category = if (record.importance <= 100) "Died on screen" else "Died mid-listen"
        crashReporter.recordException(
            IllegalStateException(
                "$category: reason=${record.reason} status=${record.status} importance=${record.importance}",
            ),
        )
    }
}
