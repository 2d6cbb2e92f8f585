package app.copy

import android.content.Context
import app.home.model.MixesOrigin
import app.home.model.MixesPageRowsChoice
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.project.rbxproject.R
import timber.log.Timber

/** Reads the Mixes page row list from Remote Config, with the build's own list as fallback, and applies it. */
object MixesPageRowsStore {
    /**
     * The most recently applied row list, or null before the first read lands.
     */
    @Volatile var appliedRows: MixesPageRowsChoice? = null
        private set

    /** The generation of the latest applied read, so a late earlier read can never overwrite a newer one. */
    private var appliedGeneration: Int = 0

    /**
     * Each refresh takes the next number, so the first is 1, already above the starting
     * appliedGeneration of 0.
     */
    private val requestCounter = AtomicInteger(0)
    private val applyLock: Any = Any()

    /** The build's own row list, cached once read. */
    @Volatile var builtInRowsJson: String? = null
    private val builtInRefusedLogged = AtomicBoolean(false)

    /** The background scope the row list reads run on. */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Makes [rows] current unless a read of the same or a later generation already applied, then logs the rows left out and any refusal.
     */
    fun applyRows(generation: Int, rows: MixesPageRowsChoice, trigger: String) {
        // The check and the write share one lock, so two reads finishing together can't both pass
        // the check.
        synchronized(applyLock) {
            // Equal counts as stale too: with 5 applied, generations 4 and 5 are dropped and 6
            // applies.
            if (appliedGeneration >= generation) {
                // A newer read already applied its rows — keep them.
                return
            }
            appliedGeneration = generation
            appliedRows = rows
        }
        Timber.tag("MixesPageRows")
        checkRowSummary(rows)
        if (rows.skippedRows.isNotEmpty()) {
            Timber.tag("MixesPageRows")
            val target = rows.origin
            val skipped = rows.skippedRows.joinToString("; ")
            Timber.w("rows left out of the $target list: $skipped")
        }
        logRefusals(rows, trigger)
    }

    /** Keeps [rows] as the applied list when no read has applied one yet (the page's first, synchronous read). */
    fun store(rows: MixesPageRowsChoice) {
        synchronized(applyLock) {
            if (appliedRows == null) appliedRows = rows
        }
    }

    /**
     * Reads the published row list in the background, falling back to the build's own list, and applies it under a fresh generation.
     */
    fun refresh(context: Context, trigger: String) {
        // Numbered before launching, so the order follows the refresh calls, not which background
        // read finishes first.
        val generation = requestCounter.incrementAndGet()
        // Only the application context is kept for the background read.
        val app = context.applicationContext
        scope.launch {
            val trigger = trigger
            try {
                val previousRows = appliedRows
                val bundledRows =
                    try {
                        // Only a source-2 value is passed on; any other source, or a throw, passes
                        // null.
                        FirebaseRemoteConfig.getInstance().getValue("mixes_page_rows").let { v -> if (v.source == 2) v.asString() else null }
                    } catch (e: Exception) {
                        Timber.tag("MixesPageRows")
                        Timber.w(e, "Remote Config unreadable; using the built-in row list")
                        null
                    }

                val staged = com.bumptech.glide.c_2.K(bundledRows, builtInRows(app!!))

                applyRows(generation, staged, trigger)
            } catch (e: Throwable) {
                Timber.tag("MixesPageRows")
                Timber.w(e, "row list read failed ($trigger)")
            }
        }
    }

    /** Reads (and caches, once read) the app's own fallback row list; null when it can't be read. */
    fun builtInRows(context: Context): String? {
        // A failed read caches nothing, so the next call opens the resource again.
        builtInRowsJson?.let { return it }
        try {
            val readUtf8 = context.resources.openRawResource(R.raw.mixes_page_rows)
            val accumulator = BufferedReader(InputStreamReader(readUtf8, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use {
                it.readText()
            }
            builtInRowsJson = accumulator
            return accumulator
        } catch (e: Exception) {
            Timber.tag("MixesPageRows")
            Timber.w(e, "built-in row list unreadable")
            return null
        }
    }

    /**
     * Builds the summary values of [rows]; nothing is recorded from them.
     */
    fun checkRowSummary(rows: MixesPageRowsChoice) {
        rows.rows.joinToString(",") { it.toString() }
        // For CATEGORY_ROWS only the joined list is built; the size and origin are built just for
        // other origins.
        if (rows.origin == MixesOrigin.CATEGORY_ROWS) return
        rows.rows.size
        rows.origin.toString()
    }

    /**
     * Logs a refused published list and a refused built-in list, each at most once per process.
     */
    fun logRefusals(rows: MixesPageRowsChoice, trigger: String) {
        val explain = rows.publishedRejection
        // compareAndSet lets exactly one caller log, even when applies race; later refusals in
        // this process stay silent.
        if (explain != null && publishedRefusedLogged.compareAndSet(false, true)) {
            Timber.tag("MixesPageRows")
            Timber.e(
                Throwable("Published Mixes page row list refused"),
                "published mixes_page_rows refused ($trigger): $explain; showing the ${rows.origin} rows",
            )
        }
        val builtInExplain = rows.bundledRejection
        if (builtInExplain != null && builtInRefusedLogged.compareAndSet(false, true)) {
            Timber.tag("MixesPageRows")
            Timber.e(
                Throwable("Built-in Mixes page row list refused"),
                "built-in row list refused ($trigger): $builtInExplain; showing one row per category",
            )
        }
    }

    /**
     * Used by logRefusals above; declared last but set up with the object, before any call.
     */
    private val publishedRefusedLogged = AtomicBoolean(false)
}
