package adapters

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.F_2

/**
 * Wraps prefetchViews so it can be queued and run later.
 */
class DeferredRecyclerRunnable(
    private val created: F_2,
    private val rv: RecyclerView,
    private val adapter: AmbientSoundsAdapter,
    private val pos: Int
) : Runnable {
    override fun run() {
        AmbientSoundsAdapter.prefetchViews(created, rv, adapter)
    }
}
