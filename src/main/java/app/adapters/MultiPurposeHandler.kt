/*
 * Routes many unrelated callback interfaces through one class, where each method casts the shared
 * `target` to the type it needs and works on that object. The caller must pair an instance built
 * with a given `kind` and `target` with the callbacks that expect that target; any other pairing
 * throws a ClassCastException on the first cast. `kind` selects the branch only in the
 * constructor, `onApplyWindowInsets` and `m`. `toProto` walks a trace tree recursively, building a
 * record for each subtrace from a fresh handler. `handleUncaughtException` serializes on its
 * controller, appends a task to a worker chain and blocks until that task finishes.
 */
package app.adapters

import accessibility.ViewCommand
import activityresult.ActivityResult
import activityresult.ResultCallback
import app.analytics.AnalyticsTracker
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import androidx.viewpager2.widget.ViewPager2
import checks.ThreadChecks
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.perf.metrics.Trace
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.GetStorefrontCallback
import connection.ConnectionPoolCore
import connection.DefaultState
import app.consent.AdTrackingCallback
import continuation.TaskContinuation
import crash.Controller
import crash.TaskAwait
import crash.UncaughtExceptionTask
import crashsettings.Settings
import crypto.CryptoProvider
import crypto.InstanceFactory
import app.dispatch.Transport
import dialog.BottomSheetDialogImpl
import dialog.InsetsListener
import events.EventLogger
import firebase.FirebaseHost
import fonts.TypefaceCallback
import app.playback2.ActivityResultRecord
import app.playback2.FragmentBase
import fragments.FragmentHost
import app.playback2.FragmentManager
import insets.Insets
import insets.InsetsApplier
import logging.Log2
import logging.Logger2
import menu.MenuCallback
import menu.MenuItem
import metrics.Counter
import pagechange.PageListener
import pager.BeatCustomDao
import perfproto.TraceRecord
import playback.ControllerListener
import reflect.ReflectionUtils
import app.repository.SubscriptionRepository2
import scheduling.TaskScheduler
import session.PerfSessionInfo
import taskutil.TaskUtils
import text.TypefaceHolder
import work.WorkStep
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.EnumSet
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.NoSuchPaddingException

open class MultiPurposeHandler : ScreenHost, TaskContinuation, InstanceFactory, InsetsApplier, ControllerListener,
    com.google.gson.internal.k<Any>, GetStorefrontCallback, MenuCallback, ViewCommand, ResultCallback,
    PageListener, TypefaceCallback, EventLogger {

    // Selects which of the combined behaviours this instance provides.
    @JvmField
    val kind: Int

    /**
     * The object each callback casts to its own expected type. It is chosen by the constructor and
     * stays null after the `(kind, flag)` constructor, so that form only suits members that never
     * read it.
     */
    @JvmField
    var target: Any? = null

    /**
     * Builds a default target from `kind` alone: 5 gives a connection pool on the shared
     * scheduler, 11 gives a counter starting at 0, and any other value gives `DefaultState(4)`.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> target = ConnectionPoolCore(TaskScheduler.shared)
            11 -> target = AtomicInteger(0)
            else -> target = DefaultState(4)
        }
    }

    /**
     * Takes any pre-built target; `toProto` uses this form with kind 25 for each subtrace.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Keeps only the repository as target, under kind 28.
     */
    constructor(context: Context, subscriptionRepository: SubscriptionRepository2) {
        this.kind = 28
        this.target = subscriptionRepository
    }

    constructor(analytics: AnalyticsTracker) {
        this.kind = 19
        this.target = analytics
    }

    override fun onMenuClosed(menu: MenuItem?, allMenusAreClosing: Boolean) {
        (target as Transport).closeActionMenu(menu)
    }

    /**
     * Goes back one page from the view's current item, for example from item 3 to item 2. It moves
     * the pager held by target only while its `L` flag is set, and returns true whether or not the
     * pager moved.
     */
    override fun onPreviousPage(view: View?): Boolean {
        val item = (view as ViewPager2).currentItem - 1
        val viewPager = (target as BeatCustomDao).viewPager as ViewPager2
        if (viewPager.L) {
            viewPager.d(item, true)
        }
        return true
    }

    /**
     * Results are matched to launches in first-in, first-out order. A missing launch record or an
     * unknown fragment logs a warning and drops the result.
     */
    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        val fragmentManager = target as FragmentManager
        // `pollFirst` removes the record before the fragment lookup, so even a result that gets
        // dropped consumes its record and the next result pairs with the next launch.
        val record = fragmentManager.launchedIntentSenders.pollFirst() as ActivityResultRecord?
        if (record == null) {
            Log.w("FragmentManager", "No IntentSenders were started for $this")
            return
        }
        val who = record.who
        val fragment: FragmentBase? = fragmentManager.fragmentStore.findActiveFragment(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $who")
            return
        }
        val resultCode = activityResult.resultCode
        fragment.handleActivityResult(record.requestCode, resultCode, activityResult.data)
    }

    override fun onItemSelected(position: Int) {
    }

    override fun isNotStateSaved(): Boolean {
        return !(target as MainActivity).supportFragmentManager.isStateSaved
    }

    override fun getFragmentManager(): FragmentManager {
        return (target as MainActivity).supportFragmentManager
    }

    /**
     * Kind 4 treats target as an app bar and every other kind treats it as a bottom sheet dialog.
     * Both branches return the insets unchanged rather than consuming them.
     */
    override fun onApplyWindowInsets(view: View?, insets: Insets): Insets {
        when (kind) {
            4 -> {
                val appBarLayout = target as AppBarLayout
                // The bar records insets only while it fits system windows, and null otherwise.
                val newInsets = if (appBarLayout.fitsSystemWindows) insets else null
                // Skips the redraw flag and the relayout when the stored insets already match.
                if (!Objects.equals(appBarLayout.A, newInsets)) {
                    appBarLayout.A = newInsets
                    // The bar draws only when `R_3` is set and the top inset is positive;
                    // otherwise it is marked will-not-draw.
                    appBarLayout.setWillNotDraw(!(appBarLayout.R_3 != null && appBarLayout.topInset > 0))
                    appBarLayout.requestLayout()
                }
                return insets
            }
            else -> {
                val dialog = target as BottomSheetDialogImpl
                val callback = dialog.insetsCallback
                // Removing the previous listener first keeps only one insets listener on the sheet
                // behaviour across repeated inset passes.
                if (callback != null) {
                    dialog.behavior.callbacks.remove(callback)
                }
                val newCallback = InsetsListener(dialog.sheetView, insets)
                dialog.insetsCallback = newCallback
                // The window is attached before the listener is registered.
                newCallback.setWindow(dialog.window)
                dialog.behavior.addCallback(newCallback)
                return insets
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(): Any? {
        return (target as CryptoProvider).create(null)
    }

    override fun dispatchMenuOpened(menu: MenuItem?): Boolean {
        // Forwards the open event to the window's callback when one exists, and reports it as
        // handled even when there is none.
        val windowCallback: Window.Callback? = (target as Transport).window.callback
        windowCallback?.onMenuOpened(108, menu)
        return true
    }

    override fun showMessage(message: String) {
        (target as MainActivity).showToast(message, 2000L)
    }

    override fun onScrollStateChanged(state: Int) {
    }

    override fun logEvent(bundle: Bundle?) {
        (target as FirebaseHost).logEvent("clx", "_ae", bundle)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {
    }

    /**
     * Builds an object in a way chosen by `kind`. Kind 12 creates one from a raw class through a
     * helper and wraps any failure with a message naming the type. Kind 13 creates an empty
     * EnumSet, and every other kind calls a no-argument constructor.
     */
    override fun m(): Any {
        when (kind) {
            12 -> {
                val rawType = target as Class<*>
                try {
                    return com.google.gson.internal.p_2.a.a(rawType)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of "
                                + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e
                    )
                }
            }

            13 -> {
                val type = target as Type
                // Only a parameterized type such as `EnumSet<TimeUnit>` carries the element class,
                // which gives `noneOf(TimeUnit.class)`. A raw type, or an argument that is a
                // wildcard or type variable, raises the library's exception instead.
                if (type !is ParameterizedType) {
                    throw com.google.gson.n_2("Invalid EnumSet type: " + type.toString())
                }
                val elementType = type.actualTypeArguments[0]
                if (elementType !is Class<*>) {
                    throw com.google.gson.n_2("Invalid EnumSet type: " + type.toString())
                }
                // The enum type is only known at runtime; the cast only satisfies the generic bound.
                @Suppress("UNCHECKED_CAST")
                return EnumSet.noneOf(elementType as Class<TimeUnit>)
            }

            else -> {
                val constructor = target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '"
                                + ReflectionUtils.describeConstructor(constructor) + "' with no args", e
                    )
                } catch (e: InvocationTargetException) {
                    // The constructor's own exception is unwrapped, so the cause reported is what
                    // the constructor threw.
                    throw RuntimeException(
                        "Failed to invoke constructor '"
                                + ReflectionUtils.describeConstructor(constructor) + "' with no args", e.cause
                    )
                } catch (e: IllegalAccessException) {
                    ReflectionUtils.runtimeInfo
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Copies the target list into a new list before waiting on every task in it, so later changes
     * to the target list do not affect this wait.
     */
    override fun whenAllTasks(task: Task<*>?): Any? {
        val list = ArrayList<Any?>()
        list.addAll(target as List<*>)
        return TaskUtils.whenAll(list)
    }

    /**
     * Recalculates only when the holder reports that the typeface actually changed.
     */
    override fun applyTypeface(typeface: Typeface?) {
        val holder = target as TypefaceHolder
        if (holder.updateTypeface(typeface)) {
            holder.recalculate(false)
        }
    }

    /**
     * On a storefront error the callback still runs, with null, so the caller proceeds without a
     * country code; `onReceived` passes the code instead.
     */
    override fun onError(error: PurchasesError) {
        val logger: Logger2 = Log2.instance
        logger.tag("AdTracking")
        logger.w("Play country unavailable: " + error.code)
        (target as AdTrackingCallback).invoke(null)
    }

    override fun onReceived(storefrontCountryCode: String) {
        (target as AdTrackingCallback).invoke(storefrontCountryCode)
    }

    @Suppress("UNCHECKED_CAST")
    fun toProto(): TraceRecord {
        val builder = TraceRecord.newBuilder()
        builder.setName((target as Trace).v)
        builder.setStartTime((target as Trace).E.d)
        val trace = target as Trace
        builder.setDuration(trace.E.c(trace.F))
        for (counter in (target as Trace).w_3.values as Collection<Counter>) {
            val name = counter.name
            // The builder takes the count first and the name second.
            builder.putCounter(counter.count.get(), name)
        }
        val subtraces = (target as Trace).B
        if (!subtraces.isEmpty()) {
            val size = subtraces.size
            var index = 0
            while (index < size) {
                val element = subtraces[index]
                index++
                val subtrace = element as Trace
                // Each subtrace is wrapped in a new kind-25 handler, so the recursion depth equals
                // the subtrace nesting depth.
                builder.addSubtrace(MultiPurposeHandler(25, subtrace).toProto())
            }
        }
        val attributes = (target as Trace).attributes
        // Under protobuf-lite, `copyOnWrite` gives the builder its own message before
        // `builder.instance` is mutated directly, so no shared instance is altered.
        builder.copyOnWrite()
        TraceRecord.mutableCustomAttributes(builder.instance as TraceRecord).putAll(attributes)
        val sessionTrace = target as Trace
        // The copy runs under the session list's lock, drops null entries, and returns a read-only
        // snapshot.
        val sessions = synchronized(sessionTrace.A) {
            val nonNullSessions = ArrayList<PerfSessionInfo>()
            for (session in sessionTrace.A as List<PerfSessionInfo?>) {
                if (session != null) {
                    nonNullSessions.add(session)
                }
            }
            Collections.unmodifiableList(nonNullSessions)
        }
        val sessionProtos = PerfSessionInfo.buildProtos(sessions)
        // Sessions are attached only when `buildProtos` returns an array.
        if (sessionProtos != null) {
            val sessionList = Arrays.asList(*sessionProtos)
            builder.copyOnWrite()
            TraceRecord.addAllSessions(builder.instance as TraceRecord, sessionList)
        }
        return builder.build() as TraceRecord
    }

    fun markStateNotSaved() {
        (target as FragmentHost).manager.markStateNotSaved()
    }

    /**
     * Holding the controller's monitor makes concurrent uncaught exceptions run one at a time. The
     * caller then blocks until the queued report task completes, and timeouts and other failures
     * are logged rather than rethrown.
     */
    fun handleUncaughtException(settings: Settings?, thread: Thread, throwable: Throwable?) {
        val controller = target as Controller
        synchronized(controller) {
            Objects.toString(throwable)
            thread.name
            Log.isLoggable("FirebaseCrashlytics", 3)
            ThreadChecks.verify()
            val currentTimeMillis = System.currentTimeMillis()
            val worker = controller.executors.worker
            val exceptionTask = UncaughtExceptionTask(controller, currentTimeMillis, throwable, thread, settings)
            val task = synchronized(worker.lock) {
                // The new task is chained after the current tail and becomes the tail, so it runs
                // after earlier queued work and any later work waits for it; `worker.lock` keeps
                // the read and the update of the tail atomic.
                val next = worker.tail.i(worker.executor, WorkStep(24, exceptionTask))
                worker.tail = next
                next
            }
            try {
                TaskAwait.await(task)
            } catch (e: TimeoutException) {
                // A timeout from the await is logged as a failure to fetch settings.
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        val controller = target as playback.Controller
        // Stores the flag under the controller's analytics key.
        controller.preferences.put(controller.analyticsKey, enabled)
    }

    companion object {
        @JvmField
        var sharedState: Int = 0

        @JvmField
        var sharedCounter: Int = 0

        @JvmField
        var sharedFlags: Int = 0
    }
}
