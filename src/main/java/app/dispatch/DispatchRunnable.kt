/*
 * Runs many unrelated deferred actions through one Runnable type, so any of them can be posted to
 * a handler or executor as a plain task. The constructor's kind picks a branch of run(), and
 * target carries the object that branch acts on, cast to the type the branch expects. Branches
 * drive RPC channels and transports, frame writers, UI widgets, an animation and a config refresh.
 * Two branches hand this same instance back to a handler or executor to continue later. Any kind
 * without its own branch falls through to the refresh-scheduler branch.
 */
package app.dispatch

import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.animation.AnimationClock
import app.animation.FadeAnimator
import app.backpress.BackStack
import app.callbacks.DeferredCall
import app.config.RefreshScheduler
import app.continuations.IndexedContinuation
import app.credentials.CredentialSource
import app.listeners.IndexedListener
import app.menu.MenuItemView
import app.metrics.Timestamp
import app.playback2.SpecialEffectsOperation
import app.refresh.RefreshTask
import app.rpc.IdleListener
import app.rpc.RpcStatus
import app.service.ServiceRequest
import app.service.ServiceResults
import app.sheet.SheetTask
import app.taskapi.ResultSource
import app.tasklog.TaskLog
import app.tasksutil.TaskUtils
import app.transport.ConnectionTask
import app.transport.ConnectionWriter
import app.tuning.LimitUpdate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.perf.metrics.AppStartTrace
import java.io.IOException
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * kind and target must match: each branch casts target without checking, so a mismatched pair
 * fails with ClassCastException only when run() executes.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Runnable {

    /**
     * Each call runs exactly one branch; only the fade step and the engine loop schedule this
     * instance again.
     */
    override fun run() {
        when (kind) {
            TASK_KIND_BIND_TRIGGER -> {
                // The subchannel is reached through the target's subchannel field, not the target
                // itself.
                val subchannel = (target as ConversionDataSync).subchannel as Subchannel
                val transport = subchannel.pendingTransport
                // Both pending fields are cleared before the shutdown call, so the subchannel no
                // longer holds the transport while it is being shut down.
                subchannel.pendingShutdown = null
                subchannel.pendingTransport = null
                transport.shutdown(RpcStatus.CLOSED.withDescription("InternalSubchannel closed transport due to address change"))
            }
            TASK_KIND_EXIT_IDLE -> ((target as DeferredCall).channel as RpcChannel).exitIdleMode()
            TASK_KIND_EXIT_IDLE_DELAYED -> {
                val channel = (target as ExitIdleTask).channel
                // Asserts that this runs inside the channel's synchronization context before
                // pending calls are touched.
                channel.syncContext.verifyCurrent()
                // Reprocessing happens only when the channel has flagged it; otherwise this task
                // does nothing.
                if (channel.needsReprocess) {
                    channel.pendingCalls.reprocess()
                }
            }
            TASK_KIND_IDLE_TIMER -> {
                val subchannel = (target as ChannelHolder).subchannel
                val status = RpcChannel.SHUTDOWN_STATUS
                // The shutdown status and 0 are wrapped into a task and run on the subchannel's
                // own executor rather than inline on this thread.
                val task = SubchannelTask(subchannel, status, 0)
                subchannel.executor.execute(task)
            }
            TASK_KIND_SHUTDOWN_TRY -> {
                val reconnect = target as ReconnectTask
                // The scheduled handle is cleared first, whether or not the reconnect then fires.
                reconnect.scheduled = null
                if (reconnect.state.isActive()) {
                    reconnect.fire()
                }
            }
            TASK_KIND_IDLE_CALLBACK -> ((target as ListenerHolder).listener as IdleListener).onIdle()
            TASK_KIND_CHECK_TERMINATION -> {
                val encoder = target as FrameEncoder
                // A closed encoder is skipped, so a task posted before closing does not flush
                // afterwards.
                if (!encoder.closed) {
                    encoder.flushTask.execute()
                }
            }
            TASK_KIND_TERMINATION_TEST -> {
                val switchMap = target as PlayerModeSwitchMap
                // The frame is submitted to the encoder owned by the switch map's parent stream.
                val encoder = switchMap.parent.stream as FrameEncoder
                val frame = switchMap.frame
                encoder.submit(frame)
            }
            TASK_KIND_SHUTDOWN_SEQUENCE -> (target as PlaybackPending).process()
            TASK_KIND_WRITE_FRAMES -> {
                val writer = target as ConnectionWriter
                val connection = writer.connection
                // The write and the two closes sit in separate try blocks, so a failed write still
                // closes the sink and the socket; every IOException goes to the connection.
                try {
                    val sink = writer.sink
                    if (sink != null) {
                        val buffer = writer.buffer
                        val size = buffer.size
                        // An empty buffer is not written; for example size 0 skips straight to
                        // closing.
                        if (size > 0L) {
                            sink.write(size, buffer)
                        }
                    }
                } catch (e: IOException) {
                    connection.onException(e)
                }
                try {
                    val sink = writer.sink
                    sink?.close()
                } catch (e: IOException) {
                    connection.onException(e)
                }
                try {
                    val socket = writer.socket
                    socket?.close()
                } catch (e: IOException) {
                    connection.onException(e)
                }
            }
            TASK_KIND_PING_CHECK -> {
                val update = target as LimitUpdate
                val current = update.current
                // Doubles the limit; if 2 * current overflows to a negative value, max keeps
                // current, so the limit never drops. Example: current 50 gives 100.
                val max = Math.max(2L * current, current)
                val limit = update.target as AdaptiveLimit
                // compareAndSet succeeds only if no other thread changed the value since it was
                // read; the warning is logged only on success.
                if (limit.value.compareAndSet(current, max)) {
                    AdaptiveLimit.logger.log(Level.WARNING, "Increased {0} to {1}", arrayOf<Any?>(limit.name, max))
                }
            }
            TASK_KIND_PING_TIMEOUT -> {
                val connection = target as ConnectionTask
                // The reader task is started before the lock is taken, then the stream cap is
                // lifted and queued streams are started under the lock.
                connection.executor.execute(connection.readerTask)
                synchronized(connection.lock) {
                    connection.maxConcurrentStreams = Int.MAX_VALUE
                    connection.startPendingStreams()
                }
            }
            TASK_KIND_ENGINE_LOOP -> {
                val runner = target as c9.d_2
                while (true) {
                    // Each pass takes the next task under the runner's lock; a null result ends
                    // the loop and the run.
                    val task = synchronized(runner) { runner.c() } ?: return
                    val queue = task.queue!!
                    // Logging is checked on every pass; startNanos stays -1 when it is off and is
                    // then never read.
                    val loggable = c9.d_2.i.isLoggable(Level.FINE)
                    val startNanos: Long
                    if (loggable) {
                        startNanos = System.nanoTime()
                        TaskLog.log(task, queue, "starting")
                    } else {
                        startNanos = -1L
                    }
                    try {
                        c9.d_2.a(runner, task)
                    } catch (failure: Throwable) {
                        // Hand the loop to a fresh thread before this one dies with the failure.
                        val error = try {
                            (runner.a.executor as ThreadPoolExecutor).execute(this)
                            // If resubmitting this loop to the executor succeeds, the original
                            // failure is rethrown; if resubmission itself throws, that throwable
                            // is rethrown instead.
                            failure
                        } catch (t: Throwable) {
                            t
                        }
                        if (loggable) {
                            TaskLog.log(task, queue, "failed a run in ".concat(TaskLog.formatDuration(System.nanoTime() - startNanos)))
                        }
                        throw error
                    }
                    if (loggable) {
                        // Only reached when the task returned normally; the loop then asks for the
                        // next task.
                        TaskLog.log(task, queue, "finished run in ".concat(TaskLog.formatDuration(System.nanoTime() - startNanos)))
                    }
                }
            }
            TASK_KIND_BIND_TIMEOUT -> {
                val manager = target as com.bumptech.glide.n_2
                manager.i.h(manager)
            }
            TASK_KIND_EVICT_CACHE -> {
                try {
                    // Only these two exceptions, matched by exact message text, are swallowed; any
                    // other exception, or these types with another message, propagates.
                    BackStack.performBackPress(target as BackStack)
                } catch (e: IllegalStateException) {
                    if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    if (!TextUtils.equals(e.message,
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e
                    }
                }
            }
            TASK_KIND_VISIBILITY_TEST -> {
                val sheetTask = target as SheetTask
                // The posted flag is cleared before any settling work is done.
                sheetTask.isPosted = false
                val behavior = sheetTask.behavior as BottomSheetBehavior<*>
                val dragHelper = behavior.O
                // While the drag helper is still settling, settle is called again with the same
                // target state; otherwise M is called only when N equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetTask.settle(sheetTask.targetState)
                } else if (behavior.N == 2) {
                    behavior.M(sheetTask.targetState)
                }
            }
            TASK_KIND_VIEWPAGER_IDLE -> {
                val pager = target as ViewPager
                // Scroll state is set to 0 before p() runs.
                pager.setScrollState(0)
                pager.p()
            }
            TASK_KIND_VIEWPAGER_MANAGE -> {
                val refreshTask = target as RefreshTask
                // The scheduled flag is cleared before refresh runs.
                refreshTask.scheduled = false
                refreshTask.refresh()
            }
            TASK_KIND_FADE_STEP -> {
                val fade = target as FadeAnimator
                // Elapsed milliseconds since the fade started, read from the shared animation
                // clock.
                val elapsed = (AnimationClock.now.invoke() as Number).toLong() - fade.startTime
                val ratio = elapsed.toDouble() / 1000L
                var progress = 1.0
                // Progress is ratio squared, clamped to 0..1. Example: 500 ms gives ratio 0.5 and
                // progress 0.25; 1200 ms gives 1.0.
                if (!(ratio >= 1.0)) {
                    progress = 0.0
                    if (!(ratio <= 0.0)) {
                        progress = ratio * ratio
                    }
                }
                fade.value = progress.toFloat()
                val finished = elapsed >= 1000L
                if (finished) {
                    // At or past 1000 ms the value is forced to exactly 1 and the animator is
                    // marked not running.
                    fade.value = 1.0f
                    fade.running = false
                }
                // The listener is told on every step, including the last one.
                fade.onUpdate.invoke(fade.value)
                if (!finished) {
                    // Until the fade finishes, this same runnable re-posts itself every 20 ms.
                    fade.handler.postDelayed(this, 20L)
                }
            }
            TASK_KIND_DISMISS_CALLBACK -> {
                val dialog = target as DialogFragment
                dialog.v0.onDismiss(dialog.D0)
            }
            TASK_KIND_SPECIAL_EFFECT -> {
                val operation = target as SpecialEffectsOperation
                // executePending runs only when operations are queued.
                if (!operation.pendingOperations.isEmpty()) {
                    operation.executePending()
                }
            }
            TASK_KIND_BACKSTACK_FLUSH -> (target as app.playback2.S_2).z(true)
            TASK_KIND_MENU_SNAPSHOT -> {
                val itemView = target as MenuItemView
                // The press runnable reference is cleared before the drawable state is refreshed.
                itemView.pressRunnable = null
                itemView.drawableStateChanged()
            }
            TASK_KIND_IME_SHOW -> {
                val search = target as SearchAutoComplete
                // The keyboard is requested only while z is true, and z is reset afterwards, so
                // one set of the flag leads to one request.
                if (search.z) {
                    (search.context.getSystemService("input_method") as InputMethodManager).showSoftInput(search, 0)
                    search.z = false
                }
            }
            TASK_KIND_MENU_POPULATE -> {
                val menuView = (target as Toolbar).d
                // Does nothing when d or its N is null.
                if (menuView != null) {
                    val presenter = menuView.N
                    presenter?.showOverflowMenu()
                }
            }
            TASK_KIND_STARTUP_SNAPSHOT -> {
                val trace = target as AppStartTrace
                // D gets a new timestamp only while C is still null.
                if (trace.C == null) {
                    trace.D = Timestamp()
                }
            }
            TASK_KIND_RPC_TIMEOUT -> {
                // The warning is logged only when trySetError reports that this timeout error was
                // set.
                if ((target as ResultSource).trySetError(IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response")
                }
            }
            TASK_KIND_RPC_RETRY -> {
                val request = target as ServiceRequest
                val client = request.client
                // Resets the client state to 0 and reports code 24 with the error result before
                // the same result goes to the request.
                client.setState(0)
                val result = ServiceResults.ERROR
                client.report(24, result)
                request.deliver(result)
            }
            else -> {
                // Reached by every kind from 28 upward and by negative kinds, so target must then
                // be a RefreshScheduler.
                val scheduler = target as RefreshScheduler
                // The due check and setting refreshing happen under the scheduler's monitor; the
                // inner block on the same monitor re-enters it without blocking.
                val due = synchronized(scheduler) {
                    val shouldRefresh = scheduler.shouldRefresh()
                    if (shouldRefresh) {
                        synchronized(scheduler) {
                            scheduler.refreshing = true
                        }
                    }
                    shouldRefresh
                }
                if (due) {
                    val metadata = scheduler.metadataStore.load()
                    val now = System.currentTimeMillis()
                    // Inside the backoff window the refresh is only rescheduled; no credential
                    // tasks start.
                    if (Date(now).before(metadata.backoffEndTime)) {
                        scheduler.scheduleNext()
                    } else {
                        val source = scheduler.credentials as CredentialSource
                        val first = source.firstTask()
                        val second = source.secondTask()
                        // The continuation runs on the scheduler's executor once both credential
                        // tasks finish, and a listener is then attached to the chained task.
                        val combined = TaskUtils.whenAll(first, second)
                        val continuation = IndexedContinuation(scheduler, first, second, 12)
                        val chained = combined.i(scheduler.executor, continuation)
                        TaskUtils.whenAll(chained).h(scheduler.executor, IndexedListener(scheduler, 17, chained))
                    }
                }
            }
        }
    }

    /**
     * Values for kind; each has its own branch in run(), and any other value takes the final
     * branch.
     */
    companion object {
        const val TASK_KIND_BIND_TRIGGER = 0
        const val TASK_KIND_EXIT_IDLE = 1
        const val TASK_KIND_EXIT_IDLE_DELAYED = 2
        const val TASK_KIND_IDLE_TIMER = 3
        const val TASK_KIND_SHUTDOWN_TRY = 4
        const val TASK_KIND_IDLE_CALLBACK = 5
        const val TASK_KIND_CHECK_TERMINATION = 6
        const val TASK_KIND_TERMINATION_TEST = 7
        const val TASK_KIND_SHUTDOWN_SEQUENCE = 8
        const val TASK_KIND_WRITE_FRAMES = 9
        const val TASK_KIND_PING_CHECK = 10
        const val TASK_KIND_PING_TIMEOUT = 11
        const val TASK_KIND_ENGINE_LOOP = 12
        const val TASK_KIND_BIND_TIMEOUT = 13
        const val TASK_KIND_EVICT_CACHE = 14
        const val TASK_KIND_VISIBILITY_TEST = 15
        const val TASK_KIND_VIEWPAGER_IDLE = 16
        const val TASK_KIND_VIEWPAGER_MANAGE = 17
        const val TASK_KIND_FADE_STEP = 18
        const val TASK_KIND_DISMISS_CALLBACK = 19
        const val TASK_KIND_SPECIAL_EFFECT = 20
        const val TASK_KIND_BACKSTACK_FLUSH = 21
        const val TASK_KIND_MENU_SNAPSHOT = 22
        const val TASK_KIND_IME_SHOW = 23
        const val TASK_KIND_MENU_POPULATE = 24
        const val TASK_KIND_STARTUP_SNAPSHOT = 25
        const val TASK_KIND_RPC_TIMEOUT = 26
        const val TASK_KIND_RPC_RETRY = 27
    }
}
