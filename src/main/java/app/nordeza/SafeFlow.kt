/*
 * Flow whose collect depends on kind: kind 0 and values above 3 forward an upstream flow into a
 * SwitchingSuspendInvoker, and kind 1 emits the target as its single value. Kind 2 runs a builder
 * block on a K8.A_2 wrapper of the collector, and kind 3 hands a K8.w_2 block to a Glide helper.
 */
package app.nordeza

import app.ui.callbacks.SwitchingSuspendInvoker
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class SafeFlow(
    public val kind: Int,
    public val target: Any?
) : Flow<Any?> {

    /**
     * Selects kind 2, so collect runs the given block against a wrapper collector.
     */
    public constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(2, block)

    public override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (target as J8.T_2).collect(SwitchingSuspendInvoker(collector, 7))
            1 -> collector.emit(target)
            2 -> {
                val safeCollector = K8.A_2(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (target as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Sits in finally, so the wrapper is released whether the block returns or
                    // throws.
                    safeCollector.releaseIntercepted()
                }
            }
            3 -> {
                val block = K8.w_2(target as J8.n_2, collector, null)
                // Uses the raw continuation; whatever d0 returns becomes the result, either a
                // finished value or the suspended marker.
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val scope = K8.v_2(continuation.context, continuation)
                    com.bumptech.glide.c_2.d0(scope, scope, block)
                }
            }
            else -> (target as J8.s_2).collect(SwitchingSuspendInvoker(collector, 16))
        }
    }
}
