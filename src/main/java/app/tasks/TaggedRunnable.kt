package app.tasks

import J8.p0_2
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.session.p_2
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.SwipeDismissLayout
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import app.auth.UserKey
import app.bandwidth.MeterListener
import app.batches.WriteBatchRecord
import app.nordeza.ui.BeatMode
import app.nordeza.ui.CustomCreationUiState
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
import app.media.NetworkCallbackEntry
import app.media.PlatformInfo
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
import app.support.MathUtils
import app.text.TextUtil
import app.ui.MixesAdapter
import app.ui.binding.OnboardingBinding
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/** Runs one of several small deferred tasks on [target], chosen by [tag]. */
class TaggedRunnable(
    @JvmField val tag: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * flag is ignored. This form always uses tag 10.
     */
    constructor(session: PlayerSession, flag: Int) : this(10, session)

    /**
     * Each tag casts target to its own type. A mismatched target throws ClassCastException.
     */
    override fun run() {
        when (tag) {
            0 -> {
                val entry = target as ObserverCallback
                val ctx = entry.host as Context
                val receiver = entry.payload as SoundItemClickListener
                // unregisterReceiver throws if this receiver is not currently registered.
                ctx.unregisterReceiver(receiver)
            }
            1 -> {
                val holder = target as SoundItemClickListener
                if (holder.status.enabled) {
                    // The sheet moves to state 3 only when the status is enabled.
                    holder.owner.sheet.updateState(3, false)
                }
            }
            2 -> {
                val tracker = target as SettleTask
                // posted is cleared before any settle call is made.
                tracker.posted = false
                val behavior = tracker.owner as SideSheetBehavior<*>
                val helper = behavior.i
                // Settling continues while the helper reports progress. Otherwise state 2 is
                // finished with a direct jump to the target state.
                if (helper != null && helper.f()) {
                    tracker.settleTo(tracker.targetState)
                } else if (behavior.h == 2) {
                    behavior.x(tracker.targetState)
                }
            }
            3 -> {
                val compat = target as NetworkCallbackEntry
                val callback = compat.listenerRef.get() as MeterListener?
                if (callback != null) {
                    val state = compat.observer.currentNetworkType()
                    val holder = callback.estimator
                    synchronized(holder) {
                        val oldState = holder.networkType
                        // Acts only when the previous type is 0 or resetOnNetworkChange is set,
                        // and then only if the type really changed or no country code has been
                        // resolved yet.
                        if ((oldState == 0 || holder.resetOnNetworkChange) &&
                            (oldState != state || holder.countryCode == null)) {
                            holder.networkType = state
                            // Types 1, 0 and 8 only record the new type. The estimate and sample
                            // window are kept.
                            if (state != 1 && state != 0 && state != 8) {
                                if (holder.countryCode == null) {
                                    val ctx = holder.context
                                    PlatformInfo.DEVICE_INFO
                                    var countryCode: String? = null
                                    if (ctx != null) {
                                        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                                        countryCode = tm?.networkCountryIso
                                    }
                                    // An absent telephony service or a null or empty network
                                    // country falls back to the default locale's country.
                                    holder.countryCode = if (!countryCode.isNullOrEmpty()) {
                                        TextUtil.normalizeCode(countryCode)
                                    } else {
                                        TextUtil.normalizeCode(Locale.getDefault().country)
                                    }
                                }
                                holder.bitrateEstimate = holder.initialEstimate(state)
                                val now = SystemClock.elapsedRealtime()
                                // Elapsed milliseconds since sampleStartMs, truncated to Int. It
                                // is 0 when no transfer is active, so idle time is never reported.
                                val rebufferCount = if (holder.activeTransfers > 0) {
                                    ((now - holder.sampleStartMs)).toInt()
                                } else {
                                    0
                                }
                                holder.reportSample(rebufferCount, holder.sampleBytes, holder.bitrateEstimate)
                                // The window restarts from now and all totals and samples are
                                // cleared, so later estimates cover only the new network.
                                holder.sampleStartMs = now
                                holder.sampleBytes = 0L
                                holder.totalBytes = 0L
                                holder.totalElapsedMs = 0L
                                val locationTracker = holder.samples
                                locationTracker.entries.clear()
                                val tracker = locationTracker
                                tracker.recentIndex = -1
                                tracker.nextIndex = 0
                                tracker.totalWeight = 0
                            }
                        }
                    }
                }
            }
            4 -> {
                val adapter = target as MixesAdapter
                adapter.refreshItemNames()
            }
            5 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    // From API 28 on, recreate() is used directly.
                    if (Build.VERSION.SDK_INT >= 28) {
                        ActivityRestarter.activityThreadClass
                        activity.recreate()
                    } else {
                        ActivityRestarter.activityThreadClass
                        val isOreo = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                        val fixInstance = ActivityRestarter.relaunchMethod
                        // Plain recreate() is used on 26/27 without the relaunch handle, or when
                        // neither stop handle exists.
                        if (isOreo && fixInstance == null ||
                            ActivityRestarter.stopMethodCompat == null && ActivityRestarter.stopMethod == null) {
                            activity.recreate()
                        } else {
                            // Any missing handle or failure falls back to a plain recreate()
                            val restarted = try {
                                val listener = ActivityRestarter.tokenField.get(activity)
                                val thread = if (listener != null) ActivityRestarter.mainThreadField.get(activity) else null
                                if (listener == null || thread == null) {
                                    false
                                } else {
                                    val app = activity.application
                                    val callback = LifecycleWatcher(activity)
                                    app.registerActivityLifecycleCallbacks(callback)
                                    val mainHandler = ActivityRestarter.mainHandler
                                    mainHandler.post(PairedTask(callback, 2, listener))
                                    try {
                                        if (isOreo) {
                                            // The check above means that on 26/27 this point is
                                            // reached only with relaunchMethod non-null, so the !!
                                            // cannot throw here.
                                            fixInstance!!.invoke(
                                                thread, listener, null, null, 0, false, null, null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // Inside finally, this second task is posted even if the
                                        // invoke throws.
                                        mainHandler.post(PairedTask(app, 3, callback))
                                    }
                                    true
                                }
                            } catch (e: Throwable) {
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
                ctrl.applyState(true)
            }
            7 -> {
                val ctrl = target as DropdownIconController
                val showing = ctrl.dropdown.isPopupShowing
                ctrl.applyState(showing)
                // The recorded flag is updated after the icon state, so the two match.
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
                var sessionId = audioManager.generateAudioSessionId()
                // A failed id of -1 is stored as 0.
                if (sessionId == -1) {
                    sessionId = 0
                }
                val audioFocus = player.sessionListeners
                audioFocus.audioSessionId = sessionId
                val runnable = CountdownRunnable(audioFocus, sessionId, 0)
                val handler = audioFocus.handler as HandlerWrapper
                // The task is dropped when the handler's looper thread is no longer alive.
                if (handler.looperHandler.looper.thread.isAlive) {
                    handler.postTask(runnable)
                }
            }
            10 -> {
                val k = target as PlayerSession
                val queue = k.analytics
                queue.sendEvent(
                    queue.currentEventTime(),
                    1034,
                    EventInvoker(6)
                )
            }
            11 -> {
                val group = target as p_2
                val bottomNav = group.e as BottomNavigationView
                val parent = group.i as ViewGroup
                val selected = parent.findViewById<View>(bottomNav.selectedItemId)
                val icon = selected?.findViewById<ImageView>(R.id.navigation_bar_item_icon_view)
                val expandedIndicator = group.v as ImageView
                // With no selected icon, or before layout (zero width or height), the indicator is
                // hidden instead of sized.
                if (icon == null || icon.width == 0 || parent.height == 0) {
                    expandedIndicator.visibility = View.GONE
                } else {
                    val iconBounds = Rect(0, 0, icon.width, icon.height)
                    bottomNav.offsetDescendantRectToMyCoords(icon, iconBounds)
                    // Example: an icon 24 px wide gives rawSize 120. With a parent 80 px high,
                    // finalSize is 80 and padding is (80 - 24) / 2 = 28.
                    val rawSize = icon.width * 5
                    val containerHeight = parent.height
                    val containerWidth = icon.width
                    val finalSize = min(rawSize, containerHeight)
                    var padding = (finalSize - containerWidth) / 2
                    // A container narrower than the icon would give negative padding, so it is
                    // floored at 0.
                    if (padding < 0) padding = 0
                    val lp = expandedIndicator.layoutParams as FrameLayout.LayoutParams
                    lp.width = finalSize
                    lp.height = finalSize
                    expandedIndicator.setPadding(padding, padding, padding, padding)
                    // Centres the indicator on the icon in bottomNav coordinates. Example: centre
                    // x 100 and size 80 give translationX 60.
                    val xOffset = iconBounds.centerX() - finalSize / 2
                    val yOffset = iconBounds.centerY() - finalSize / 2
                    expandedIndicator.translationX = xOffset.toFloat()
                    // The indicator is kept inside the nav bar vertically. max(0, ...) keeps the
                    // upper bound from going negative when the indicator is taller than the bar.
                    val maxY = bottomNav.height - finalSize
                    expandedIndicator.translationY = MathUtils.clamp(
                        yOffset.toFloat(), 0f, max(0, maxY).toFloat()
                    )
                    // setRenderEffect exists only from API 31, so older versions draw a gradient
                    // instead.
                    if (Build.VERSION.SDK_INT >= 31) {
                        val drawableState = icon.drawable?.constantState
                        if (drawableState == null) {
                            expandedIndicator.visibility = View.GONE
                            return
                        } else {
                            // mutate() keeps the tint from reaching the icon's own shared drawable
                            // state.
                            val coloredDrawable = drawableState.newDrawable()?.mutate()
                            if (coloredDrawable == null) {
                                expandedIndicator.visibility = View.GONE
                                return
                            } else {
                                // -1 is 0xFFFFFFFF, opaque white.
                                coloredDrawable.setTint(-1)
                                expandedIndicator.setImageDrawable(coloredDrawable)
                                val tileMode = Shader.TileMode.DECAL
                                // The blur radius is 0.4 of the icon width on both axes, e.g. 9.6
                                // px for a 24 px icon.
                                expandedIndicator.setRenderEffect(
                                    BlurEffects.createBlur(
                                        icon.width * 0.4f,
                                        icon.width * 0.4f
                                    )
                                )
                            }
                        }
                    } else {
                        // The gradient fills the whole indicator, so padding is dropped. It fades
                        // from 0xB3 alpha white in the centre to transparent at finalSize / 2.
                        expandedIndicator.setPadding(0, 0, 0, 0)
                        expandedIndicator.setImageDrawable(
                            GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                gradientType = GradientDrawable.RADIAL_GRADIENT
                                gradientRadius = finalSize / 2f
                                colors = intArrayOf(0xB3FFFFFF.toInt(), 0x00FFFFFF)
                            }
                        )
                    }
                    expandedIndicator.alpha = 1f
                    expandedIndicator.requestLayout()
                    expandedIndicator.visibility = View.VISIBLE
                }
            }
            12 -> {
                val layout = target as SwipeDismissLayout
                val tag = SwipeDismissLayout.DEFAULT_FLAG
                // The flag is set before onDismiss, so repeat runs skip it while the flag stays
                // set.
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
                // Listeners are released only after the event has been sent.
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
                adapter?.d()
                recyclerView?.childCount
                recyclerView?.layoutManager
                // The adapter is notified a second time when the list still has no children.
                if (recyclerView?.childCount == 0) {
                    val adapter = recyclerView.adapter
                    adapter?.d()
                }
            }
            15 -> {
                val fragment = target as BelreniaPlayPageFragment
                if (fragment.binding != null) {
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so defaultTextSize is in raw pixels.
                    fragment.binding!!.phaseLabel.setTextSize(0, fragment.defaultTextSize)
                    fragment.binding!!.phaseLabel.setText(fragment.selectedSoundName)
                    fragment.binding!!.phaseLabel.animate()
                        .alpha(1.0f).setDuration(150L).start()
                }
            }
            16 -> {
                CustomCreationFragment.VALUE_FORMAT
                val fragment = target as CustomCreationFragment
                val layout = fragment.binding!!.llBinauralIsochronic
                val swatch = fragment.binding!!.slidingBackground
                // 4 dp in pixels, e.g. 8 px at density 2.0.
                val padding = (4 * fragment.w().displayMetrics.density).toInt()
                // Half the inner width. Example: a 400 px layout with 8 px padding gives (400 -
                // 16) / 2 = 192.
                val swatchWidth = (layout.width - padding * 2) / 2
                layout.width
                val lp = swatch.layoutParams
                lp.width = swatchWidth
                swatch.layoutParams = lp
                val ui = (fragment.beatViewModel.store.uiStateFlow as p0_2<*>).l()
                fragment.runWhenLaidOut(
                    "setupToggleSizing",
                    (ui as CustomCreationUiState).generatorType == BeatMode.ISOCHRONIC
                )
            }
            17 -> {
                val layout = target as LinearLayout
                // 4 is View.INVISIBLE, so the layout keeps its space, unlike GONE.
                layout.visibility = 4
            }
            18 -> {
                val binding = target as OnboardingBinding
                binding.labelOne.visibility = View.GONE
            }
            19 -> {
                val fragment = target as SearchBeatLibraryFragment
                if (fragment.binding != null) {
                    fragment.binding!!.searchInput.requestFocus()
                    (fragment.b0().getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager)
                        .showSoftInput(fragment.binding!!.searchInput, InputMethodManager.SHOW_FORCED)
                    val window = fragment.r()?.window
                    // Keeps the keyboard shown while this window has focus.
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    fragment.binding!!.searchInput.onFocusChangeListener =
                        FocusChangeHandler(2, fragment)
                }
            }
            20 -> {
                val fragment = target as SessionBeatSearchFragment
                if (fragment.binding != null) {
                    fragment.binding!!.searchInput.requestFocus()
                    (fragment.b0().getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager)
                        .showSoftInput(fragment.binding!!.searchInput, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            21 -> {
                val completion = CallbackAdapter(9)
                val controls = target as EventDispatcher
                controls.dispatch(-1, completion)
            }
            22 -> {
                val state = target as PlaybackMonitor
                // 0x493E0 is 300000 ms, five minutes of idle time. The counter is reset to 0 when
                // a reset is requested.
                if (state.idleTimeMs >= 0x493E0L) {
                    val player = state.host.renderer as MediaRenderer
                    player.resetRequested = true
                    state.idleTimeMs = 0L
                }
            }
            23 -> {
                val debouncer = target as PendingCounter
                // The decrement happens under the lock. Reaching exactly zero completes, while
                // dropping below zero stores an IllegalStateException instead. The nested
                // synchronized on the same lock is reentrant.
                synchronized(debouncer.lock) {
                    if (!debouncer.released) {
                        debouncer.pendingCount--
                        val remaining = debouncer.pendingCount
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val error = IllegalStateException()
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
                // The backfill runs inside one transaction, and its result is the number of
                // documents written.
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
                val stats = garbageCollector.persistence.runTransaction("Collect garbage", collectTask)
                        as GcResults
                // started is set only after the first collection has finished.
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
                // A single-element array lets the row callback pass a flag back out.
                val ranCheck = arrayOf(false)
                impl.query("SELECT migration_name FROM data_migrations").forEachRow(RowFlagCallback(1, ranCheck))
                if (ranCheck[0]) {
                    val users = HashSet<String>()
                    // DISTINCT uids plus the set give one pass per user.
                    impl.query("SELECT DISTINCT uid FROM mutation_queues").cursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            users.add(cursor.getString(0))
                        }
                    }
                    for (user in users) {
                        val key = UserKey(user)
                        val queue = impl.mutationQueueFor(key, impl.documentOverlaysFor(key))
                        // Keys from all of the user's batches are merged. The set drops duplicates
                        // across batches.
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
                        val overlays = remoteStore.readDocuments(overlayKeys)
                        cache.writeOverlays(overlays)
                    }
                    // The BUILD_OVERLAYS row is deleted only after every user's overlays have been
                    // written.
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
                // There is no lower bound, so extra runs can drive the count negative.
                state.pendingFrames--
            }
            else -> {
                // Every tag above 28 lands here, so target must be a VsyncTicker.
                val esp = target as VsyncTicker
                esp.choreographer.postVsyncCallback(esp)
            }
        }
    }
}
