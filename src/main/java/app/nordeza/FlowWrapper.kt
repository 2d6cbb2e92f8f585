/*
 * Routes collection of an upstream flow by kind: most kinds wrap the downstream collector in a
 * CollectorWrapper built with a fixed code and the target cast to the type that kind needs, and a
 * wrong target type throws ClassCastException.
 */
package app.nordeza

import app.callbacks2.SearchFlowState
import app.tasks.ObserverCallback
import app.ui.callbacks.CollectorWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class FlowWrapper(public val upstream: Flow<Any?>, public val target: Any, public val kind: Int) : Flow<Any?> {
    public override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> upstream.collect(CollectorWrapper(collector, 7, target as SearchKeywords))
            1 -> (upstream as J8.X_2).collect(CollectorWrapper(collector, 8, target as ObserverCallback))
            2 -> upstream.collect(CollectorWrapper(collector, 9, target as SearchQuery))
            // A non-null result from g is passed to the target together with the collector; on
            // null nothing more happens.
            3 -> J8.c0_2.g(upstream, collector)?.let { cause ->
                (target as SearchFlowState).invoke(collector, cause)
            }
            else -> upstream.collect(CollectorWrapper(collector, 14, target as g0.d_2))
        }
    }
}
