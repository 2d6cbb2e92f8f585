package adapters

import androidx.recyclerview.widget.RecyclerView

class ScrollRunnable(
    val created: kotlin.jvm.internal.F_2,
    val recyclerView: RecyclerView,
    val owner: AmbientSoundsAdapter,
    val variant: Int
): Runnable {
    /**
     * Every variant value runs the same prefetchItems call.
     */
    override fun run() {
        when (variant) {
            0 -> AmbientSoundsAdapter.prefetchItems(created, recyclerView, owner)
            else -> AmbientSoundsAdapter.prefetchItems(created, recyclerView, owner)
        }
    }
}
