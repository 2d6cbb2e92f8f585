/*
 * A Runnable that calls AmbientItemAdapter.prefetchItems with its counter, list and owner; every
 * variant value makes that same call.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

class ScrollRunnable(
    val created: kotlin.jvm.internal.Ref.IntRef,
    val recyclerView: RecyclerView,
    val owner: AmbientItemAdapter,
    val variant: Int
): Runnable {
    override fun run() {
        when (variant) {
            0 -> AmbientItemAdapter.prefetchItems(created, recyclerView, owner)
            else -> AmbientItemAdapter.prefetchItems(created, recyclerView, owner)
        }
    }
}
