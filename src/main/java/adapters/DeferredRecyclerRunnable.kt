/*
 * Wraps a MusicSoundsAdapter.prefetchViews call with its counter, RecyclerView and adapter, so it
 * can be posted and run later.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class DeferredRecyclerRunnable(
    private val created: Ref.IntRef,
    private val rv: RecyclerView,
    private val adapter: MusicSoundsAdapter,
    private val pos: Int
) : Runnable {
    override fun run() {
        MusicSoundsAdapter.prefetchViews(created, rv, adapter)
    }
}
