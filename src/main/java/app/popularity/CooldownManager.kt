package app.popularity

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Central source of truth for all popularity tracking.
 *
 * Responsibilities:
 *  - Debounces "start" events per contentId (30 seconds).
 *  - Writes a persistent cooldown timestamp once an eligible increment succeeds.
 *  - Evaluates eligibility for a fresh increment - eligible iff no cooldown has
 *    ever been recorded OR the last cooldown was >= 2 hours ago.
 *
 * All persistent state lives in the "popularity_cooldowns" DataStore.
 * In-memory debounce jobs are lost on process death.
 */
class CooldownManager(private val context: Context) {

    /**
     * SupervisorJob keeps one failed or cancelled debounce job from cancelling the others, and IO
     * suits the DataStore reads and writes.
     */
    private val cooldownScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Maps each contentId to its current debounce job, so each id has at most one pending job.
     */
    val pendingJobs = ConcurrentHashMap<String, Job>()

    var settings: (suspend (String) -> Unit)? = null

    var store: (suspend (String) -> Unit)? = null

    /**
     * This is the 30 s debounce window. The 2-hour cooldown is the separate 7200000 ms constant.
     */
    private val cooldownMillis: Long = 30000L

    /**
     * Debounced entry point. No-op for types other than 0 (ambient) and
     * 1 (beat). Cancels any in-flight debounce for [contentId] and starts a
     * fresh 30s window. When the window expires, checks cooldown eligibility
     * and, if eligible, fires an increment + writes cooldown prefs.
     */
    fun incrementPopularity(contentId: String, type: Int, onIncrement: suspend (String) -> Unit) {
        if (type != 0 && type != 1) return
        // Cancelling before replacing means only the last event in a 30 s burst can reach the
        // increment.
        pendingJobs[contentId]?.cancel()
        val contentType = if (type == 0) "ambient" else "beat"
        pendingJobs[contentId] = cooldownScope.launch {
            // The job is captured here so the finally block removes only its own map entry.
            val job = coroutineContext.job
            try {
                delay(cooldownMillis)
                if (!isCooldownOver(contentId)) {
                    getRemainingMinutes(contentId)
                    return@launch
                }
                try {
                    withContext(NonCancellable) {
                        onIncrement(contentId)
                        // The timestamp is written only after onIncrement returns. If it throws, no
                        // cooldown is stored and the next event tries again.
                        setCooldown(contentId)
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it stops the coroutine instead of being logged
                    // as a failed increment.
                    throw e
                } catch (e: Exception) {
                    Log.e("POPULARITY_TRACKING", "❌ Increment FAILED for $contentId - cooldown NOT set, will retry", e)
                }
            } catch (e: CancellationException) {
                // Cancelled, e.g. by a newer event for the same content
            } finally {
                // Two-argument remove deletes only if the entry still maps to this job, so a newer
                // job that replaced it stays.
                pendingJobs.remove(contentId, job)
            }
        }
    }

    /**
     * Minutes left before the 2-hour cooldown expires. Returns 0 if the
     * content can be incremented right now (no cooldown ever recorded, or
     * cooldown fully elapsed).
     */
    private suspend fun getRemainingMinutes(id: String): Int {
        val lastIncrement = readLastIncrement(id)
        // 0 means no cooldown was ever written for this id.
        if (lastIncrement == 0L) return 0

        val timeElapsed = System.currentTimeMillis() - lastIncrement
        // Example: last increment 30.5 min ago gives 89.5 min left, and integer division returns
        // 89.
        val remaining = (7200000L - timeElapsed) // 2 hours in ms
        return ((remaining / 60_000L).toInt()).coerceAtLeast(0)
    }

    /**
     * True if this content can receive a fresh increment right now - i.e.
     * it has no cooldown entry, OR its last cooldown timestamp is older than
     * the cooldown window (2 hours).
     */
    private suspend fun isCooldownOver(id: String): Boolean {
        val lastIncrement = readLastIncrement(id)
        if (lastIncrement == 0L) return true

        val timeElapsed = System.currentTimeMillis() - lastIncrement
        // Example: 7,199,999 ms elapsed is still cooling down, and 7,200,000 ms is eligible.
        return timeElapsed >= 7200000L // 2 hours in ms
    }

    private suspend fun setCooldown(id: String) {
        // The key format must match readLastIncrement, or cooldowns are never found.
        val key = longPreferencesKey("cooldown_$id")
        val cooldownTimestamp = System.currentTimeMillis()

        context.cooldownDataStore.edit { prefs ->
            prefs[key] = cooldownTimestamp
        }
    }

    private suspend fun readLastIncrement(id: String): Long {
        val key = longPreferencesKey("cooldown_$id")
        // first() takes one snapshot of the stored prefs instead of observing changes.
        return context.cooldownDataStore.data.map { prefs ->
            prefs[key] ?: 0L
        }.first()
    }
}
