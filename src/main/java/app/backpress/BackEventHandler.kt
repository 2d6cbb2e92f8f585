/*
 * Delivers back-gesture events to the dispatcher's callbacks, and mode decides what happens. Mode
 * 0 picks the last enabled callback and stores it as activeCallback. For a mode-9 callback it
 * flushes the fragment manager's pending actions and queues a PopBackStackAction. Any other mode
 * reuses activeCallback, or the last enabled callback if none is stored. It passes each event to
 * the special-effects listeners of the operations built from the manager's pending transition.
 */
package app.backpress

import app.playback2.FragmentManager
import app.playback2.PopBackStackAction
import app.playback2.SpecialEffectsListener
import kotlin.jvm.functions.Function1

class BackEventHandler(
    val dispatcher: OnBackPressedDispatcher,
    val mode: Int,
) : Function1<BackEvent, Unit> {
    override fun invoke(backEvent: BackEvent) {
        when (mode) {
        0 -> {
            val dispatcher = dispatcher
        // lastOrNull scans from the end, so the most recently added enabled callback wins. If none
        // is enabled, activeCallback is reset to null and nothing else happens.
        val enabledCallback = dispatcher.callbacks.lastOrNull { it.enabled }
        dispatcher.activeCallback = enabledCallback
        if (enabledCallback != null) {
            val mode = enabledCallback.mode
            if (mode == 9) {
                // The target is cast to FragmentManager only for mode 9. A target of another type
                // would throw ClassCastException.
                val fragmentManager = enabledCallback.target as FragmentManager
                if (FragmentManager.isLoggable(3)) {
                    fragmentManager.toString()
                }
                // Pending actions are executed before the pop action is enqueued, keeping that
                // order.
                fragmentManager.execPendingActions()
                fragmentManager.enqueueAction(PopBackStackAction(fragmentManager), false)
            }
        }
        }
        else -> {
            val dispatcher =dispatcher
        val activeCallback = dispatcher.activeCallback
        // Unlike mode 0, this branch neither sets nor clears activeCallback, so events keep going
        // to the callback mode 0 chose.
        val enabledDispatcherCallback = activeCallback ?: dispatcher.callbacks.lastOrNull { it.enabled }
        if (enabledDispatcherCallback != null) {
            val mode = enabledDispatcherCallback.mode
            if (mode == 9) {
                val fragmentManager = enabledDispatcherCallback.target as FragmentManager
                if (FragmentManager.isLoggable(2)) {
                    fragmentManager.toString()
                }
                val pendingTransition = fragmentManager.pendingTransition
                // With no pending transition, the event is dropped.
                if (pendingTransition != null) {
                    val mutableListOf = mutableListOf(pendingTransition)
                    val collectedOperations = fragmentManager.collectOperations(mutableListOf, 0, 1)
                    for (transitionOperation in collectedOperations) {
                        if (FragmentManager.isLoggable(2)) {
                            backEvent.progress
                        }
                        transitionOperation.javaClass
                        val list = transitionOperation.holders
                        val arrayList = ArrayList<SpecialEffectsListener>()
                        for (mergedEffectHolder in list) {
                            arrayList.addAll(mergedEffectHolder.listeners)
                        }
                        // each listener is notified only once
                        val listener = arrayList.toSet().toList()
                        // toSet keeps first-seen order, so listeners are notified in holder order.
                        // A listener shared by two holders of one operation gets the event once. A
                        // listener shared across two operations gets it once per operation.
                        val sizeish = listener.size
                        var index = 0
                        while (index < sizeish) {

                            val listenersIsStarted =listener.get(index)
                            // Each listener receives the raw event together with the operation's
                            // container.
                            listenersIsStarted.onBackProgress(backEvent, transitionOperation.container)
                            index++
                        }
                    }
                    for (operationHelper in fragmentManager.backStackHelpers) {
                        operationHelper.javaClass
                    }
                }
            }
        }
        }
        }
    }
}
