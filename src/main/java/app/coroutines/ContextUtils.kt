package app.coroutines

import kotlin.coroutines.Continuation
import app.stack.StackFrame
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Merges a new coroutine context with an existing parent context. */
object ContextUtils {

    /**
     * Combines the [scope]'s context with [coroutineContext] and adds [Dispatchers.Default]
     * when the result is neither that dispatcher nor carries a [ContinuationInterceptor].
     */
    fun mergeWithDispatcher(scope: CoroutineScope, coroutineContext: CoroutineContext): CoroutineContext {
        val context = mergeContexts(
            base = scope.coroutineContext,
            overlay = coroutineContext,
            includeDispatcherInContext = true,
        )

        // There is nothing to add when the default dispatcher or another interceptor is already present.
        if (context === Dispatchers.Default || context[ContinuationInterceptor] != null) return context

        // For example, a scope holding only a Job and an empty overlay gives Job +
        // Dispatchers.Default.
        return context + Dispatchers.Default
    }

    @Suppress("UNUSED_PARAMETER")
    fun mergeContexts(base: CoroutineContext, overlay: CoroutineContext, includeDispatcherInContext: Boolean): CoroutineContext {
        val baseHasThreadContextElement = base.fold<Any?>(false, CoroutineLambda(0)) as Boolean
        val plusHasThreadContextElement = overlay.fold<Any?>(false, CoroutineLambda(0)) as Boolean

        // With neither flag set, plain addition is enough, and overlay elements replace base
        // elements that have the same key.
        if (!baseHasThreadContextElement && !plusHasThreadContextElement) return base + overlay

        var leftover = overlay
        // The base is always rebuilt element by element. The overlay is rebuilt only when its own
        // flag is set and is otherwise added as is.
        val merged = base.fold<Any?>(EmptyCoroutineContext, CoroutineLambda(1)) as CoroutineContext
        if (plusHasThreadContextElement) {
            leftover = leftover.fold<Any?>(EmptyCoroutineContext, CoroutineLambda(2)) as CoroutineContext
        }
        // The overlay is added last, so it wins every key conflict with the base.
        return merged + leftover
    }

    /**
     * Walks up the caller frames of [continuation] to the nearest [AdTrackingCandidates] and passes it
     * [coroutineContext] and [result]. The walk stops at a [DispatchedFrame] and only runs when
     * [coroutineContext] carries [BedCategoryMapper.key].
     */
    fun updateCallerContext(continuation: Continuation<*>, coroutineContext: CoroutineContext, result: Any?): AdTrackingCandidates? {
        if (continuation !is StackFrame || coroutineContext[BedCategoryMapper.key] == null) return null

        // Only the caller frames are inspected, not the continuation itself.
        var frame: StackFrame = continuation
        var caller: AdTrackingCandidates? = null
        // The walk ends at a DispatchedFrame, at the end of the caller chain, or at the first
        // AdTrackingCandidates. A continuation that is itself a DispatchedFrame is never walked.
        while (frame !is DispatchedFrame) {
            frame = frame.callerFrame ?: break
            if (frame is AdTrackingCandidates) {
                caller = frame
                break
            }
        }
        // When no candidate is found nothing is stored and null is returned.
        caller?.storeContext(coroutineContext, result)
        return caller
    }
}
