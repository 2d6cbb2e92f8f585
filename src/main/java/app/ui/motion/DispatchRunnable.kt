/*
 * A `Runnable` whose `run` branches on `kind`, casting `target` and reading `arg` to suit each
 * branch. Kind 0 passes `arg` to the side sheet behavior, kind 1 sends an analytics event for a
 * player, and kind 2 hands `arg` to an `IndexListener`. Kind 3 queues an indexed update and kind 4
 * scrolls vertically. Kind 5 releases a registry target, and every other kind selects a page in
 * the top fragment.
 */
package app.ui.motion

import analytics.AnalyticsEvent
import android.os.Looper
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import callbacks.IndexListener
import checks.StateChecks
import collections.WrappedIterator
import com.google.android.gms.internal.measurement.J1
import com.google.android.material.sidesheet.SideSheetBehavior
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.CustomFragment
import media.HandlerHolder
import media.MediaInfo
import pairs.DocumentKey
import playback.PlaybackHandle
import player.IndexedUpdate
import player.PlayerController
import player.RendererBase
import sync.Persistence
import sync.TargetEntry
import sync.TargetRegistry
import tasks.QueuedUpdate

/**
 * Runnable shared by several call sites; [kind] selects what is done with [target] and [arg].
 */
class DispatchRunnable(
    val target: Any?,
    val arg: Int,
    val kind: Int,
) : Runnable {

    /**
     * Always builds kind 1, with `index` taken as a renderer position.
     */
    constructor(player: PlayerController, index: Int, flag: Boolean) : this(player, index, 1)

    override fun run() {
        val value = arg
        val subject = target

        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val behavior = subject as SideSheetBehavior<View>
                val sheet = behavior.p.get()
                // When `get()` returns null, nothing is applied.
                if (sheet != null) {
                    behavior.z(sheet, value, false)
                }
            }
            1 -> {
                val player = subject as PlayerController
                // `value` must be a valid index into `renderers`, or the lookup throws.
                val trackType = (player.renderers[value].renderer as RendererBase).trackType
                val dispatcher = player.analytics
                dispatcher.send(dispatcher.currentEventTime(), 1033, AnalyticsEvent(4))
            }
            2 -> {
                val listener = subject as IndexListener
                listener.onIndex(value)
            }
            3 -> {
                val handle = subject as PlaybackHandle
                MediaInfo.tag
                val queue = handle.owner.core.eventQueue
                val update = IndexedUpdate(value, 1)
                // Updates must be queued from the thread that owns the queue's handler.
                StateChecks.checkState(Looper.myLooper() == (queue.handlerHolder as HandlerHolder).handler.looper)
                queue.pendingUpdates++
                queue.enqueue(QueuedUpdate(queue, 2, update))
                val previous = queue.currentValue as Int?
                queue.applyUpdate(value)
            }
            4 -> {
                val scrollView = subject as NestedScrollView
                // The horizontal offset is fixed at 0, and `value` is the vertical scroll
                // position.
                scrollView.scrollTo(0, value)
            }
            5 -> {
                val registry = subject as TargetRegistry
                val targets = registry.targets
                val entry = targets.get(value) as TargetEntry?
                J1.j(entry != null, "Tried to release nonexistent target: %s", value)
                // Each document key held by this target is released from the reference tracker
                // before the target's cached entry is rewritten.
                val keys = registry.references.removeForTarget(value).iterator() as WrappedIterator
                // Iteration asks the wrapped source for `hasNext` but takes each element from the
                // wrapper's `next`.
                while ((keys.source as Iterator<*>).hasNext()) {
                    val key = keys.next() as DocumentKey
                    registry.persistence.referenceTracker().release(key)
                }
                val tracker = registry.persistence.referenceTracker()
                // `entry!!` throws when no target exists for `value`, and the cache then stores
                // the entry stamped with the tracker's current sequence.
                val updated = entry!!.withSequence(tracker.currentSequence())
                (tracker.persistence as Persistence).targetCache.update(updated)
                // The target is removed by id and then by its key, so both maps drop it together.
                targets.remove(value)
                registry.targetIds.remove(entry.key)
            }
            else -> {
                MainActivity.activeFlag
                val activity = subject as MainActivity
                val host = activity.hostFragment
                // When the host's primary child is missing or is not a `CustomFragment`, the
                // runnable does nothing.
                val fragmentOnTop = host?.childManager()?.primaryFragment as? CustomFragment
                if (fragmentOnTop != null) {
                    val binding = fragmentOnTop.binding
                    val currentPage = binding?.let { (it.viewPager as ViewPager).currentItem }
                    // Set current item only if different
                    if (currentPage != value) {
                        fragmentOnTop.selectPage(value)
                    }
                }
            }
        }
    }
}
