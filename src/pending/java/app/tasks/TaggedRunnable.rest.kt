// Kinds of app.tasks.TaggedRunnable (the R8-merged bag in src/main/java/app/tasks/TaggedRunnable.kt) kept here, out of
// the build: no project code builds these kinds (the app builds 3, 4, 11, 15, 16 and 17). Most are merged copies of
// library internals under names that exist nowhere: a receiver unregistration and a sheet expansion (0, 1), Material's
// side-sheet settling, text-field icon and end-icon state (2, 6, 7, 8), an activity-recreate helper (5), the media
// player's audio-session, analytics and listener events (9, 10, 13, 21, 22), Firestore's index backfiller, garbage
// collector and overlay migration (24, 25, 26), a decoder counter and frame/vsync helpers (23, 27, 28, else), and the
// PlayerSession constructor (tag 10). Kinds 12 (SwipeDismissLayout's private dismissing flag), 14 (AmbienceSoundsFragment
// binding.recyclerList), 18 (OnboardingBinding.labelOne), 19 and 20 (the search screens' keyboard) name project members
// that do not exist as written. Move them back into run()'s when, with these imports, when their types exist.
package app.tasks

import android.app.Activity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.project.rbxproject.ui.custom.SwipeDismissLayout
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import app.auth.UserKey
import app.batches.WriteBatchRecord
import app.callbacks.CallbackDispatcher
import app.support3.MusicChipListener
import app.codec.PendingCounter
import app.compat.ActivityRestarter
import app.compat.LifecycleWatcher
import app.effects.BlurEffects
import app.engine.JobHolder
import app.engine.MediaRenderer
import app.engine.PlaybackMonitor
import app.support2.AsyncQueue
import app.support2.CallbackAdapter
import app.events.EventInvoker
import app.events.PairedCallable
import app.fields.DropdownIconController
import app.fields.FieldIconController
import callbacks.FocusChangeHandler
import app.controls.CountdownRunnable
import app.media.EventDispatcher
import app.media.HandlerWrapper
import app.overlay.OverlayBuilder
import app.player.ExoPlayer
import app.player.PlayerSession
import app.queue.TaskKind
import app.queue.TaskScheduler
import app.render.EventBus
import app.render.FrameCounter
import app.render.VsyncTicker
import app.runnables.PairedTask
import app.runnables.SettleTask
import app.store.GarbageCollectorHost
import app.store.GcResults
import app.store.GcScheduler
import app.store.IndexFiller
import app.store.RowFlagCallback
import app.store.SqlStore
import app.ui.binding.OnboardingBinding

    /**
     * Builds a tag-10 task whose target is the given session, which is the type the tag 10 branch
     * casts target to; the flag argument is not stored.
     */
    constructor(session: PlayerSession, flag: Int) : this(10, session)

// override fun run() { when (tag) {
            0 -> {
                // Kind 0 reads two things from one ObserverCallback: host must be a Context and
                // payload the receiver, and a wrong type for either throws ClassCastException.
                val entry = target as ObserverCallback
                val ctx = entry.host as Context
                val receiver = entry.payload as SoundItemClickListener
                // Android throws IllegalArgumentException if this receiver is not currently
                // registered on ctx, so a second run of the same task fails.
                ctx.unregisterReceiver(receiver)
            }
            1 -> {
                val holder = target as SoundItemClickListener
                // The sheet state change happens only while the holder's status is enabled;
                // otherwise the run does nothing.
                if (holder.status.enabled) {
                    holder.owner.sheet.updateState(3, false)
                }
            }
            2 -> {
                val tracker = target as SettleTask
                // The posted flag is cleared before any settling work, so it reads false for the
                // rest of this run even if the task is posted again below.
                tracker.posted = false
                val behavior = tracker.owner as SideSheetBehavior<*>
                val helper = behavior.i
                // While the helper exists and f() returns true, settling goes on toward the same
                // targetState; otherwise the target state is applied through x() only when h
                // equals 2, and nothing happens for any other h.
                if (helper != null && helper.f()) {
                    tracker.settleTo(tracker.targetState)
                } else if (behavior.h == 2) {
                    behavior.x(tracker.targetState)
                }
            }
            5 -> {
                val activity = target as Activity
                // A finishing activity is left alone; each path below ends in recreate() or the
                // reflective relaunch.
                if (!activity.isFinishing) {
                    // On API 28 and later a plain recreate() is used with no reflective handles.
                    if (Build.VERSION.SDK_INT >= 28) {
                        ActivityRestarter.activityThreadClass
                        activity.recreate()
                    } else {
                        ActivityRestarter.activityThreadClass
                        // The reflective relaunch is used only on API 26 and 27; other pre-28
                        // levels reach the handles below but always end in recreate().
                        val isOreo = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                        val fixInstance = ActivityRestarter.relaunchMethod
                        // Falls back at once when an Oreo device has no relaunchMethod, or when
                        // neither stop method handle was found.
                        if (isOreo && fixInstance == null ||
                            ActivityRestarter.stopMethodCompat == null && ActivityRestarter.stopMethod == null) {
                            activity.recreate()
                        } else {
                            // Any missing handle or failure falls back to a plain recreate()
                            val restarted = try {
                                // Both values are read by reflection from the activity, and the
                                // thread is read only when the first is non-null, so a null in
                                // either gives false and a plain recreate().
                                val listener = ActivityRestarter.tokenField.get(activity)
                                val thread = if (listener != null) ActivityRestarter.mainThreadField.get(activity) else null
                                if (listener == null || thread == null) {
                                    false
                                } else {
                                    val app = activity.application
                                    val callback = LifecycleWatcher(activity)
                                    // The watcher is registered before the relaunch and handed to
                                    // the first posted task together with the value read through
                                    // tokenField.
                                    app.registerActivityLifecycleCallbacks(callback)
                                    val mainHandler = ActivityRestarter.mainHandler
                                    mainHandler.post(PairedTask(callback, 2, listener))
                                    try {
                                        if (isOreo) {
                                            // The arguments are passed positionally to the
                                            // reflected method, with thread as the receiver and
                                            // the tokenField value as the first argument.
                                            fixInstance!!.invoke(
                                                thread, listener, null, null, 0, false, null, null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // Posted in finally, so this second task reaches the main
                                        // handler queue even when the invoke or recreate() throws.
                                        mainHandler.post(PairedTask(app, 3, callback))
                                    }
                                    true
                                }
                            } catch (e: Throwable) {
                                // Any Throwable, including failures from reflection, makes
                                // restarted false, which leads to recreate() below.
                                false
                            }
                            if (!restarted) {
                                activity.recreate()
                            }
                        }
                    }
                }
            }
            6 -> {
                val ctrl = target as FieldIconController
                // Kind 6 always applies state true, whereas kind 7 reads the live popup state
                // first.
                ctrl.applyState(true)
            }
            7 -> {
                val ctrl = target as DropdownIconController
                // The popup state is read once and used both to apply the state and to store it,
                // so popupShowing matches what was applied.
                val showing = ctrl.dropdown.isPopupShowing
                ctrl.applyState(showing)
                ctrl.popupShowing = showing
            }
            8 -> {
                val layout = target as TextInputLayout
                layout.w.requestLayout()
            }
            9 -> {
                val player = target as ExoPlayer
                PlatformInfo.DEVICE_INFO
                val audioManager = AppUtils.getAudioManager(player.context)
                // A session id of -1 is replaced by 0 before it is stored and passed on, so
                // listeners never receive -1.
                var sessionId = audioManager.generateAudioSessionId()
                if (sessionId == -1) {
                    sessionId = 0
                }
                val audioFocus = player.sessionListeners
                audioFocus.audioSessionId = sessionId
                val runnable = CountdownRunnable(audioFocus, sessionId, 0)
                val handler = audioFocus.handler as HandlerWrapper
                // The countdown task is posted only while the handler's looper thread is alive; a
                // dead thread means the id is stored but not delivered.
                if (handler.looperHandler.looper.thread.isAlive) {
                    handler.postTask(runnable)
                }
            }
            10 -> {
                val k = target as PlayerSession
                val queue = k.analytics
                // The event is stamped with the queue's current event time; kind 13 builds the
                // same kind of call with 0x404, which is 1028, instead of 1034.
                queue.sendEvent(
                    queue.currentEventTime(),
                    1034,
                    EventInvoker(6)
                )
            }
            12 -> {
                val layout = target as SwipeDismissLayout
                val tag = SwipeDismissLayout.DEFAULT_FLAG
                // The check and set on dismissing make onDismiss run at most once for as long as
                // the flag stays true, even if this task runs repeatedly.
                if (!layout.dismissing) {
                    layout.dismissing = true
                    layout.onDismiss()
                }
            }
            13 -> {
                val queue = target as AsyncQueue
                queue.sendEvent(
                    queue.currentEventTime(),
                    0x404,
                    EventInvoker(14)
                )
                // The listeners are released only after the event has been sent.
                queue.listeners.release()
            }
            14 -> {
                val fragment = target as AmbienceSoundsFragment
                val recyclerView = fragment.binding?.recyclerList

                recyclerView?.visibility
                recyclerView?.height
                recyclerView?.width
                recyclerView?.adapter
                val adapter = recyclerView?.adapter
                // d() is called on the adapter whenever the list exists, and a second time when
                // the list has no children.
                adapter?.d()
                recyclerView?.childCount
                recyclerView?.layoutManager
                if (recyclerView?.childCount == 0) {
                    val adapter = recyclerView.adapter
                    adapter?.d()
                }
            }
            18 -> {
                val binding = target as OnboardingBinding
                // GONE removes the label from layout, not just from view.
                binding.labelOne.visibility = View.GONE
            }
            19 -> {
                val fragment = target as SearchBeatLibraryFragment
                // With a null binding the run does nothing; otherwise the field is focused first,
                // because showSoftInput works on the view that has input focus.
                if (fragment.binding != null) {
                    fragment.binding!!.searchInput.requestFocus()
                    (fragment.b0().getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager)
                        .showSoftInput(fragment.binding!!.searchInput, InputMethodManager.SHOW_FORCED)
                    // Unlike kind 20, this screen forces the keyboard, keeps it visible through
                    // the window's soft input mode and installs a focus handler on the field.
                    val window = fragment.r()?.window
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    fragment.binding!!.searchInput.onFocusChangeListener =
                        FocusChangeHandler(2, fragment)
                }
            }
            20 -> {
                val fragment = target as SessionBeatSearchFragment
                if (fragment.binding != null) {
                    // Only an implicit request to show the keyboard is made here; the window mode
                    // and focus listener are left unchanged.
                    fragment.binding!!.searchInput.requestFocus()
                    (fragment.b0().getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager)
                        .showSoftInput(fragment.binding!!.searchInput, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            21 -> {
                val completion = CallbackAdapter(9)
                val controls = target as EventDispatcher
                // The dispatch uses -1 as its first argument and a CallbackAdapter of kind 9 as
                // the completion.
                controls.dispatch(-1, completion)
            }
            22 -> {
                val state = target as PlaybackMonitor
                // 0x493E0 is 300000; at or above that idle value a renderer reset is requested,
                // and idleTimeMs returns to 0, so the next request needs another 300000 to
                // accumulate.
                if (state.idleTimeMs >= 0x493E0L) {
                    val player = state.host.renderer as MediaRenderer
                    player.resetRequested = true
                    state.idleTimeMs = 0L
                }
            }
            23 -> {
                val debouncer = target as PendingCounter
                // Once released, the counter is never touched again; otherwise each run removes
                // one pending item under the lock.
                synchronized(debouncer.lock) {
                    if (!debouncer.released) {
                        debouncer.pendingCount--
                        val remaining = debouncer.pendingCount
                        // For example, pendingCount 1 becomes 0 and calls complete(), while 0
                        // becomes -1 and stores an IllegalStateException instead; values still
                        // above 0 do nothing.
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val error = IllegalStateException()
                                // Re-entering the same monitor is allowed on the JVM, so this
                                // nested lock does not block.
                                synchronized(debouncer.lock) {
                                    debouncer.pendingError = error
                                }
                            } else {
                                debouncer.complete()
                            }
                        }
                    }
                }
            }
            24 -> {
                val holder = target as JobHolder
                val backfiller = holder.payload as IndexFiller
                val task = CallbackDispatcher(27, backfiller)
                // The backfill runs as one named transaction, and its result is cast to Int as the
                // count of documents written.
                val written = backfiller.persistence.runTransaction("Backfill Indexes", task) as Int
                f2_2.g(
                    1, "IndexBackfiller", "Documents written: %s", written as Any
                )
                val delay = IndexFiller.backfillDelay
                val testId = TaskKind.INDEX_BACKFILL
                (holder.runner as TaskScheduler).enqueueAfterDelay(testId, delay, TaggedRunnable(24, holder))
            }
            25 -> {
                val holder = target as ObserverCallback
                val garbageCollector = holder.payload as GarbageCollectorHost
                val collectTask = PairedCallable(
                    garbageCollector, 6, holder.extra as GcScheduler
                )
                // The collection runs as one named transaction, using the GcScheduler held in the
                // holder's extra.
                val stats = garbageCollector.persistence.runTransaction("Collect garbage", collectTask)
                        as GcResults
                // started is set only after the transaction returns, so a throwing collection
                // leaves it unchanged and also skips the rescheduling below.
                holder.started = true
                val delay = GcScheduler.collectInterval
                val testId = TaskKind.GARBAGE_COLLECTION
                (holder.host as TaskScheduler).enqueueAfterDelay(
                    testId, delay, TaggedRunnable(25, holder)
                )
            }
            26 -> {
                val chipListener = target as MusicChipListener
                val impl = chipListener.delegate as SqlStore
                // A one-element array acts as a mutable flag that RowFlagCallback can set while
                // rows are read; the overlay build runs only if it ends up true.
                val ranCheck = arrayOf(false)
                impl.query("SELECT migration_name FROM data_migrations").forEachRow(RowFlagCallback(1, ranCheck))
                if (ranCheck[0]) {
                    val users = HashSet<String>()
                    // The cursor is closed by use even if reading throws; the HashSet keeps each
                    // uid once.
                    impl.query("SELECT DISTINCT uid FROM mutation_queues").cursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            users.add(cursor.getString(0))
                        }
                    }
                    for (user in users) {
                        val key = UserKey(user)
                        val queue = impl.mutationQueueFor(key, impl.documentOverlaysFor(key))
                        // Keys from every batch in this user's queue are gathered into one set, so
                        // a document touched by several batches is read only once.
                        val overlayKeys = HashSet<Any?>()
                        val batches = queue.allBatches() as ArrayList<*>
                        var j = 0
                        while (j < batches.size) {
                            overlayKeys.addAll((batches[j] as WriteBatchRecord).keys())
                            j++
                        }
                        val docStore = impl.remoteDocumentsFor(key)
                        val queueKey = impl.documentOverlaysFor(key)
                        val remoteStore = impl.overlayBuilder
                        val cache = OverlayBuilder(
                            remoteStore,
                            queue,
                            docStore,
                            queueKey,
                        )
                        // Documents for the gathered keys are read through the store's
                        // overlayBuilder and then written as overlays by the per-user builder.
                        val overlays = remoteStore.readDocuments(overlayKeys)
                        cache.writeOverlays(overlays)
                    }
                    // The migration row is deleted only after every user has been processed, so an
                    // exception partway through leaves the row in place.
                    impl.execute(
                        "DELETE FROM data_migrations WHERE migration_name = ?",
                        "BUILD_OVERLAYS"
                    )
                }
            }
            27 -> {
                val bus = target as EventBus
                bus.queue.flush()
            }
            28 -> {
                val state = target as FrameCounter
                // Each run removes exactly one pending frame, with no lower bound.
                state.pendingFrames--
            }
            else -> {
                // Every tag not matched above lands here, so its target must be a VsyncTicker or
                // the cast throws; the ticker registers itself as the next vsync callback.
                val esp = target as VsyncTicker
                esp.choreographer.postVsyncCallback(esp)
            }
