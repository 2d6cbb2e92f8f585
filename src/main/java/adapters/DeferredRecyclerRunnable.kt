package adapters

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Wraps prefetchItems so it can be queued and run later.
 */
class DeferredRecyclerRunnable(
    private val created: Ref.IntRef,
    private val rv: RecyclerView,
    private val adapter: AmbientItemAdapter,
    private val pos: Int
) : Runnable {
    override fun run() {
        AmbientItemAdapter.prefetchItems(created, rv, adapter)
    }
}
