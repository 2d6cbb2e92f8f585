// Kinds of app.tasks3.DispatchRunnable (the R8-merged bag in src/main/java/app/tasks3/DispatchRunnable.kt) kept here,
// out of the build: no project code builds these kinds (the app builds 13, 14 and 15; 16 and 17 stay in the class).
// Most are merged copies of library internals under names that exist nowhere: Firestore's local store, remote store
// and stream logging (0, 5, 6, 7), the media player's event and analytics queue (1-4), a Tasks completion source (8),
// semaphore and serial-executor wrappers (9, 10, 11, 19), App Check token storage (20, 21), a thread snapshot (22),
// Firebase Performance preferences (23), fragment transition effects (24), the transport job service (25), Firebase
// component providers (26, 27), a thread-priority runnable (28) and the Callable/future fallback (else, reading
// app.dispatch2.CallbackAdapter.future). Kind 12 is back in the class (InsightCardAdapter's
// belrenia commit wrapper; its argument is the app.controls.DispatchRunnable commit callback). Kind
// 18 (BeatEngine.restartState/restart, app.logs.AppLog) names project members that do not exist. Move them back into run()'s when, with these imports,
// when their types exist.
package app.tasks3

import app.callbacks.CopySnapshot
import app.bridge.IndexedCallback
import app.collections.PersistentSet
import app.common.LogTagRunnable
import app.components.TokenHolder
import app.components.TokenQueue
import app.concurrency.Semaphored
import app.concurrency.TimedTask
import app.core.CacheHolder
import app.core.RemoteStoreHolder
import app.core.ViewModelHolder
import app.database.TransactionExecutor
import app.monitor.ThreadSnapshot
import app.dispatch.HandlerPoster
import app.audio3.BeatEngine
import app.audio3.Restarted
import app.events.TaskEvent
import app.dispatch2.CallbackAdapter
import app.dispatch2.PriorityTask
import app.executors.ResolvableTask
import adapters.InsightCardAdapter
import app.playback2.FragmentContainerHolder
import app.playback2.FragmentTransitionHolder
import app.fragments.PendingOperation
import app.logs.AppLog
import app.metadata.HeaderKey
import app.metadata.HeadersFrame
import app.metadata.TrailersFrame
import app.model.EntryKey
import app.perf.PerfPrefsHolder
import app.player.CounterSnapshot
import app.player.PlayerUpdate
import app.player.TaskEventMessage
import app.providers.TokenResult
import app.relay.EventRelay
import app.remote.ConnectivityState
import app.remote.LoggedHeaders
import app.remote.RemoteStoreState
import app.remote.ScheduledAction
import app.remote.Stream
import app.remote.StreamErrorCode
import app.source.PeriodId
import app.sync.SemaphoreTask
import app.util.StatusUtil
import android.app.job.JobParameters
import android.content.Context
import android.content.SharedPreferences
import android.os.StrictMode
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.J1
import com.google.android.gms.internal.measurement.f2_2
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Callable

// override fun run() { when (kind) {
            0 -> {
                // Kind 0 walks each TargetChange in order. Every added key is paired with the
                // change's target id and put into both reference sets. Every removed key is
                // released through the tracker, and then its pair is dropped from both sets. A
                // change that did not come from cache also rewrites the target's snapshot
                // versions.
                val handler = target as AddToThisSessionHandler
                val targetChanges = argument as ArrayList<*>
                for (item in targetChanges) {
                    val change = item as TargetChange
                    val targetId = change.targetId
                    val references = handler.references
                    for (element in change.added) {
                        val keyedEvent = KeyedTargetEvent(element as EntryKey, targetId)
                        // The set returned by insert replaces the stored one, and the same pair
                        // goes into both first and second.
                        references.first = (references.first as PersistentSet).insert(keyedEvent)
                        references.second = (references.second as PersistentSet).insert(keyedEvent)
                    }
                    // Removed keys take two passes over the same list: all are released first, and
                    // only then are their pairs taken out of both sets. A key listed twice is
                    // released twice.
                    for (element in change.removed) {
                        handler.storage.tracker().release(element as EntryKey)
                    }
                    for (element in change.removed) {
                        val keyedEvent = KeyedTargetEvent(element as EntryKey, targetId)
                        references.first = (references.first as PersistentSet).remove(keyedEvent)
                        references.second = (references.second as PersistentSet).remove(keyedEvent)
                    }
                    // Only a change not served from cache touches the target. Its QueryTarget is
                    // copied field for field, except that the current snapshotVersion fills both
                    // version slots, so a target at version v7 becomes a copy holding v7 twice.
                    if (!change.fromCache) {
                        val targetData = handler.targets.get(targetId) as QueryTarget?
                        J1.j(targetData != null, "Can't set limbo-free snapshot version for unknown target: %s", targetId)
                        // targetData!! throws NullPointerException for an unknown target id,
                        // whatever the call above does with the false condition.
                        val snapshotVersion = targetData!!.snapshotVersion
                        val newData = QueryTarget(
                            targetData.target,
                            targetData.targetId,
                            targetData.sequenceNumber,
                            targetData.purpose,
                            snapshotVersion,
                            snapshotVersion,
                            targetData.resumeToken,
                            targetData.expectedCount
                        )
                        handler.targets.put(targetId, newData)
                        // The in-memory map always takes the new data. The target cache is written
                        // only when shouldPersist accepts the old and new pair with a null third
                        // argument.
                        if (AddToThisSessionHandler.shouldPersist(targetData, newData, null)) handler.targetCache.update(newData)
                    }
                }
            }

            /**
             * Kinds 1 to 3 each forward one object. Kind 1 hands the TaskEvent straight to the
             * relay's listener on the calling thread, kind 2 posts the update to the player's
             * handler, and kind 3 wraps the event in a TaskEventMessage sent with code 25.
             */
            1 -> ((target as CacheHolder).second as EventRelay).listener.onEvent(argument as TaskEvent)
            2 -> HandlerPoster.post((target as ViewModelHolder).session.player.handler, argument as PlayerUpdate)
            3 -> {
                val player = (target as ViewModelHolder).session.player
                player.events.send(25, TaskEventMessage(argument as TaskEvent))
            }

            4 -> {
                val holder = target as ViewModelHolder
                val counters = argument as CounterSnapshot
                synchronized(counters) {}
                val analytics = holder.session.player.analytics
                // The event time is built from the queue's current entry, which must be a PeriodId
                // or the cast throws. The same eventTime then goes to report under code 1020 and
                // also into the IndexedCallback, together with the counters and 12.
                val eventTime = analytics.createEventTime(analytics.queue.current as PeriodId)
                analytics.report(eventTime, 1020, IndexedCallback(eventTime, counters, 12))
            }

            5 -> {
                // Kind 5 passes on only the received headers whose names are in
                // LoggedHeaders.names, keyed by the name as received, along with the stream's
                // class name and identity hash.
                val copy = target as CopySnapshot
                val map = HashMap<String?, String?>()
                val headers = argument as HeadersFrame
                val names: Set<String>
                // An empty frame short-circuits to an empty set. Otherwise the set is sized to the
                // header count and drops repeats, so a name sent twice is looked up only once with
                // get.
                if (headers.size == 0) {
                    names = Collections.emptySet()
                } else {
                    val nameSet = HashSet<String>(headers.size)
                    var index = 0
                    while (index < headers.size) {
                        // ISO-8859-1 maps each byte to one char, so any byte sequence decodes
                        // without error and the name keeps its length.
                        nameSet.add(String(headers.nameAt(index), Charsets.ISO_8859_1))
                        index++
                    }
                    names = Collections.unmodifiableSet(nameSet)
                }
                names.forEach { headerName: String ->
                    if (LoggedHeaders.names.contains(
                            headerName.lowercase(
                                Locale.ENGLISH
                            )
                        )
                    ) {
                        map[headerName] = headers.get(
                            HeaderKey(
                                headerName,
                                HeadersFrame.stringMarshaller
                            )
                        ) as String?
                    }
                }
                if (!map.isEmpty()) {
                    val stream = copy.stream as Stream
                    f2_2.g(
                        1, stream.javaClass.simpleName,
                        "(%x) Stream received headers: %s",
                        System.identityHashCode(stream),
                        map
                    )
                }
            }

            6 -> {
                val copy = target as CopySnapshot
                val trailersFrame = argument as TrailersFrame
                // Kind 6 uses level 1 for OK trailers, and level 2 with the trailers added
                // otherwise. Either way, the stream is then closed with StreamErrorCode.Error
                // carrying the same trailers.
                val isOk = trailersFrame.isOk()
                val stream = copy.stream as Stream
                if (isOk) {
                    f2_2.g(
                        1, stream.javaClass.simpleName,
                        "(%x) Stream closed.",
                        System.identityHashCode(stream)
                    )
                } else {
                    f2_2.g(
                        2, stream.javaClass.simpleName,
                        "(%x) Stream closed with status: %s.",
                        System.identityHashCode(stream),
                        trailersFrame
                    )
                }
                J1.j(stream.isStarted(), "Can't handle server close on non-started stream!")
                stream.close(StreamErrorCode.Error, trailersFrame)
            }

            7 -> {
                val remote = target as RemoteStoreHolder
                val reachable = ConnectivityState.REACHABLE
                val networkStatus = argument as ConnectivityState
                // remoteState is true only for REACHABLE. For any status other than REACHABLE or
                // UNREACHABLE, both status tests are false, so only enabled decides.
                val remoteState = reachable == networkStatus
                val state = remote.state as RemoteStoreState
                // && binds tighter than ||, so streams are left alone in three cases: reachable
                // with a status matching 2, unreachable with a status matching 3, or remote
                // disabled. For example, an enabled store going REACHABLE while its status matches
                // 3 restarts its streams.
                if (remoteState && StatusUtil.matches(
                        state.status,
                        2
                    ) || networkStatus == ConnectivityState.UNREACHABLE && StatusUtil.matches(
                        state.status,
                        3
                    ) || !remote.enabled
                ) {
                    return
                } else {
                    f2_2.g(1, "RemoteStore", "Restarting streams for network reachability change.")
                    remote.restartStreams()
                }
            }

            8 -> {
                // Kind 8 passes the callable's result to taskSource.b. On an exception, it hands
                // the exception to taskSource.a and then rethrows it wrapped in a
                // RuntimeException, so the thread running this also sees the failure.
                val taskSource = target as W3.h_2<Any?>
                val callable = argument as Callable<*>
                try {
                    taskSource.b(callable.call())
                } catch (e: Exception) {
                    taskSource.a(e)
                    throw RuntimeException(e)
                }
            }

            9 -> {
                // The finally block returns one permit per run, whether or not the runnable
                // throws.
                val runnable = target as Runnable
                val releaser = argument as Semaphored
                try {
                    runnable.run()
                } finally {
                    releaser.semaphore.release()
                }
            }

            10 -> {
                val timed = target as TimedTask
                // lastRunAt is stamped in epoch milliseconds before the action starts, so it
                // changes even when the action throws.
                timed.lastRunAt = Date().time
                (argument as ScheduledAction).run()
            }

            11 -> {
                // Kind 11 is kind 9 with the slots swapped: the task owns the semaphore and the
                // argument is the work.
                val task = target as SemaphoreTask
                try {
                    (argument as Runnable).run()
                } finally {
                    (task.semaphore as Semaphore).release()
                }
            }

            18 -> {
                // Kind 18 records the restart time from elapsedRealtime, a clock that does not
                // jump with wall-clock changes. It does this before logging and calling restart,
                // so restartState already holds Restarted if restart throws.
                val engine = target as BeatEngine
                val label = argument as String
                engine.restartState = Restarted(SystemClock.elapsedRealtime())
                val log = AppLog.root
                log.tag("BeatEngineRecovery")
                log.warn("restarting the failed engine: engine=$label volume=${engine.volume}")
                engine.restart()
            }

            19 -> {
                val work = argument as Runnable
                // scheduleNext runs in a finally block, so the executor moves on even when the
                // work throws.
                val executor = target as TransactionExecutor
                try {
                    work.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            20 -> {
                // Kind 20 reads the stored token back. Both keys must be present, and the type
                // name picks code 1 or 2. The ordinal of that code then chooses how the stored
                // string is parsed. On every path that does not throw, the argument is completed
                // with null at the end.
                val impl = target as i5.f_2
                val tag = i5.i_2.b.a
                val prefs = impl.e.a
                var token: i5.b_2?
                val tokenType =
                    (prefs.get() as SharedPreferences).getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val storedToken =
                    (prefs.get() as SharedPreferences).getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                // If either key is missing, the token is null and impl.m keeps its current value.
                if (tokenType != null && storedToken != null) {
                    try {
                        val typeCode = when (tokenType) {
                            "DEFAULT_APP_CHECK_TOKEN" -> 1
                            "UNKNOWN_APP_CHECK_TOKEN" -> 2
                            else -> throw IllegalArgumentException(
                                "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                    .plus(tokenType)
                            )
                        }
                        when (StatusUtil.ordinal(typeCode)) {
                            0 -> {
                                token = i5.b_2.b(storedToken)
                            }

                            1 -> {
                                token = i5.b_2.a(storedToken)
                            }

                            else -> {
                                Log.e(
                                    tag,
                                    "Reached unreachable section in #retrieveAppCheckToken()",
                                    null
                                )
                                token = null
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        // A type name other than the two known ones lands here. Both keys are
                        // removed, with apply writing asynchronously, so the next read finds
                        // neither and returns a null token.
                        Log.e(
                            tag,
                            "Failed to parse TokenType of stored token  " + "with type [" + tokenType + "] with exception: " + e.message,
                            null
                        )
                        (prefs.get() as SharedPreferences).edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                        token = null
                    }
                } else token = null
                // impl.m is replaced only by a parsed token; a null result never clears it.
                if (token != null) impl.m = token
                (argument as W3.h_2<Any?>).b(null)
            }

            21 -> {
                // Kind 21 stores a token. An i5.b_2 is written as JSON with token, receivedAt and
                // expiresIn under the DEFAULT type; anything else stores its raw a under the
                // UNKNOWN type. If serialization fails, value stays null, and putString with null
                // removes the token key, so kind 20 then finds no token.
                val store = (target as i5.f_2).e
                val token = argument as i5.b_2?
                val prefs = store.a
                if (token is i5.b_2) {
                    val editor = (prefs.get() as SharedPreferences).edit()
                    var value: String? = null
                    try {
                        val jSONObject = JSONObject()
                        jSONObject.put("token", token.a)
                        jSONObject.put("receivedAt", token.b)
                        jSONObject.put("expiresIn", token.c)
                        value = jSONObject.toString()
                    } catch (e2: JSONException) {
                        Log.e("i5.b", "Could not serialize token: " + e2.message)
                    }
                    editor
                        .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", value)
                        .putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN").apply()
                } else {
                    (prefs.get() as SharedPreferences).edit()
                        .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", token!!.a)
                        .putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN").apply()
                }
            }

            22 -> {
                // Kind 22 builds the snapshot from the thread's name, state and stack trace, which
                // is empty for a thread not yet started or already ended. It publishes the
                // snapshot through the AtomicReference, whose set makes it visible to other
                // threads that read it.
                val atomicReference = target as AtomicReference<Any?>
                val thread = argument as Thread
                atomicReference.set(
                    ThreadSnapshot(
                        thread.name,
                        thread.state,
                        kotlin.collections.r_2.A(15, thread.stackTrace)
                    )
                )
            }

            23 -> {
                val holder = target as PerfPrefsHolder
                val context = argument as Context?
                if (holder.preferences == null && context != null) {
                    holder.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }

            24 -> {
                val containerHolder = target as FragmentContainerHolder
                val container = argument as ViewGroup
                // Kind 24 attaches each pending operation's effect to the container. An operation
                // whose fragment has no root view is skipped, and a payload of another type throws
                // ClassCastException.
                containerHolder.operations.forEach {
                    val transitionHolder = (it as PendingOperation).payload as FragmentTransitionHolder
                    val view = transitionHolder.fragment.rootView
                    if (view != null) {
                        transitionHolder.effect.attach(view, container)
                    }
                }
            }

            /**
             * Passing false to jobFinished tells the job scheduler not to reschedule this job.
             */
            25 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }

            26 -> {
                // Kind 26 accepts one provider: a second call finds provider no longer UNSET and
                // throws. The handler is swapped out and the provider is set inside one lock, and
                // handle runs after the lock is released.
                val holder = target as TokenHolder
                val result = argument as TokenResult
                if (holder.provider !== TokenHolder.UNSET) throw IllegalStateException("provide() can be called only once.")
                val handler = synchronized(holder) {
                    val current = holder.handler
                    holder.handler = null
                    holder.provider = result
                    current
                }
                handler.handle(result)
            }

            27 -> {
                // Kind 27 parks the result in pending while values is null, and otherwise adds its
                // get() value. The null check and the add happen as one step under the queue's
                // lock.
                val queue = target as TokenQueue
                val result = argument as TokenResult
                synchronized(queue) {
                    if (queue.values == null) {
                        queue.pending.add(result)
                    } else {
                        queue.values.add(result.get())
                    }
                }
            }

            28 -> {
                // Kind 28 sets the thread's priority, and its StrictMode policy when one is given,
                // before running the work. Neither is restored afterwards, so a reused thread
                // keeps them.
                val task = target as PriorityTask
                android.os.Process.setThreadPriority(task.priority)
                val policy = task.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }

            else -> {
                // The fallback completes the future with the callable's result or fails it with
                // the exception. Unlike kind 8, nothing is rethrown, so the running thread never
                // sees the failure.
                val callable = target as Callable<*>
                val futureHolder = (argument as CallbackAdapter).future as ResolvableTask<Any?>
                try {
                    futureHolder.complete(callable.call())
                } catch (e: Exception) {
                    futureHolder.fail(e)
                }
            }
