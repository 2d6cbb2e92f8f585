/*
 * Runs one of seven jobs on whatever thread executes it, picked by kind; the kind is set at
 * construction, and the casts in each branch expect owner and arg to match it. Kind 0 runs a
 * queued task for a serial executor and then frees its permit. The other branches report a start
 * trace, time out a billing connection, update a crash session, store a tracking value, record a
 * non-fatal throwable, process an event pair, or write metadata entries.
 */
package app.dispatch2

import common.SerialExecutor

import android.util.Log

import com.google.firebase.perf.metrics.AppStartTrace

import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicMarkableReference

import installation.CrashController
import installation.ProgressResetRunnable

import billing.BillingConnection
import events.EventPair
import events.EventProcessor
import jobs.IndexedJob
import logging.Log2
import metadata.SessionMetadata
import records.EventRecord
import records.MetadataWriter
import records.TextLimits
import workers.WorkerPool

import perf.ProcessState
import perf.TraceBuilder
import perf.TraceRecord

/**
 * Runnable whose work is chosen by [kind]; [owner] and [arg] are the objects that work uses.
 */
class TaskDispatcher : Runnable {
    /**
     * Kinds 0 to 6 each have a branch; any other value falls through to the metadata-writing else
     * branch.
     */
    @JvmField val kind: Int
    @JvmField val owner: Any?
    @JvmField val arg: Any?

    constructor(ownerIn: Any?, kindIn: Int, argIn: Any?) {
        kind = kindIn
        owner = ownerIn
        arg = argIn
    }

    /**
     * Fixes kind at 5, so the throwable goes to the non-fatal recording branch.
     */
    constructor(ownerIn: ProgressResetRunnable, argIn: Throwable) {
        kind = 5
        owner = ownerIn
        arg = argIn
    }

    override fun run() {
        when (kind) {
            0 -> {
                val task = arg as Runnable
                val executor = owner as SerialExecutor
                val permits = executor.permits as Semaphore
                // The finally block returns the permit and schedules the next task even when the
                // task throws, so one failing task does not stall the executor.
                try {
                    task.run()
                } finally {
                    permits.release()
                    executor.scheduleNext()
                }
            }

            1 -> {
                val trace = owner as AppStartTrace
                val listener = arg as TraceBuilder
                val eventCopy = listener.build() as TraceRecord
                trace.e.c(eventCopy, ProcessState.FOREGROUND_BACKGROUND)
            }

            2 -> {
                val timedOutFlag = owner as AtomicBoolean
                val onTimeoutFor = arg as BillingConnection
                // Only the caller that flips the flag from false to true logs and disconnects, so
                // this runs at most once per flag; a run after the flag is set does nothing.
                if (timedOutFlag.compareAndSet(false, true)) {
                    Log2.shared.w("PlayEntitlementCheck: no billing setup callback within 15000ms \u2014 abandoning (flag keeps its last answer)")
                    onTimeoutFor.disconnect()
                }
            }

            3 -> {
                val owner2 = owner as CrashController
                owner2.updateSession(arg as String, false)
            }

            4 -> {
                val dispatcher = owner as ProgressResetRunnable
                val trackingUrl = arg as String
                val event = dispatcher.controller
                val downloadable = event.metadata
                // The value is passed through TextLimits.truncate with 1024 before it is compared,
                // so it is compared and stored in the same form.
                val normalizedTrackingUrl = TextLimits.truncate(1024, trackingUrl)
                @Suppress("UNCHECKED_CAST")
                val stored = downloadable.storedId as AtomicMarkableReference<String?>
                // Locking on the reference keeps the read-compare-set step whole for threads that
                // lock the same object.
                synchronized(stored) {
                    val saved = stored.reference
                    // Two nulls count as equal: a null value with null saved returns early, while
                    // "a" with null saved is stored and marked true.
                    val alreadyPublished = if (normalizedTrackingUrl == null) {
                        saved == null
                    } else {
                        normalizedTrackingUrl == saved
                    }
                    if (!alreadyPublished) {
                        stored.set(normalizedTrackingUrl, true)
                    } else {
                        // Leaves run() without queuing a disk write, because nothing changed.
                        return
                    }
                }
                val executor = downloadable.workers as WorkerPool
                // The disk write is queued only after a new value has been stored.
                executor.diskWrite.submit(IndexedJob(12, downloadable))
            }

            5 -> {
                val host = owner as ProgressResetRunnable
                val cfg = host.controller
                val activeThread = Thread.currentThread()
                val cutoff = System.currentTimeMillis()
                val alreadyClosed = cfg.exceptionHandler
                // Recording is skipped while the exception handler's handling flag is set.
                if (!(alreadyClosed != null && alreadyClosed.handling.get())) {
                    // Milliseconds become whole seconds, e.g. 1234567 ms gives 1234 s.
                    val nowSec = cutoff / 1000L
                    val currentId = cfg.currentSessionId()
                    // With no open session, only a warning is logged and the throwable is dropped.
                    if (currentId != null) {
                        val reportEntry = EventRecord(currentId, nowSec, Collections.emptyMap())
                        val recorder = cfg.sessionRecorder
                        Log.isLoggable("FirebaseCrashlytics", 2)
                        val casted = arg as Throwable
                        recorder.recordException(casted, activeThread, "error", reportEntry, false)
                    } else {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    }
                }
            }

            6 -> {
                val processor = owner as EventProcessor
                val pair = arg as EventPair
                processor.process(pair.first, pair.second)
            }

            else -> {
                // The owner's session id is cast to String and the arg to a list, and both go to
                // its writer.
                val transporter = owner as SessionMetadata
                (transporter.writer as MetadataWriter).writeEntries(transporter.sessionId as String, arg as List<*>)
            }
        }
    }
}
