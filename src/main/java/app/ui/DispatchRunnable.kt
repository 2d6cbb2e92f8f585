/*
 * Wraps a deferred action as a Runnable, where the kind code picks the action and how the three
 * untyped captured values are cast.
 */
package app.ui

import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Runs one of several deferred actions, chosen by [kind], on the captured values. */
class DispatchRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (this.kind) {
            // Kind 0 casts target to MixesAdapter and argument to a list of entries, and a wrong
            // type throws ClassCastException; any other kind does nothing.
            0 -> {
                val `this` = target as MixesAdapter
                val list2 = argument as List<app.recentactivity.RecentActivityEntry>
                // Names are refreshed before any scroll is queued.
                `this`.refreshItemNames()
                // An empty list skips scrolling entirely.
                if (list2.isNotEmpty()) {
                    // A null RecyclerView also skips the scroll through the safe call; otherwise a
                    // ScrollRunnable with kind 1 is posted to run later.
                    val recyclerView = extra as RecyclerView?
                    recyclerView?.post(ScrollRunnable(recyclerView, list2, 1))
                }
            }
        }
    }
}
