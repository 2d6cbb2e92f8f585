package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

/**
 * Base class to be extended by all coroutine dispatcher implementations.
 *
 * You must implement the [dispatch] method. You can also choose to override the following methods:
 *
 *  * [dispatchYield]: By default, it calls [dispatch].
 *  * [isDispatchNeeded]: By default, it returns `true`; it returns `false` for a [CategoryMapper].
 *  * [limitedParallelism]: By default, it checks the parallelism and wraps this dispatcher
 *    in a [LimitedDispatcher].
 */
@OptIn(ExperimentalStdlibApi::class)
abstract class Dispatcher2 : AbstractCoroutineContextElement(ContinuationInterceptor.Key), ContinuationInterceptor {

    // Polymorphic keys match when this element's key is their key or their topmost key and they accept this element.
    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = minusPolymorphicKey(key)

    /**
     * get and minusKey are final, so every subclass resolves polymorphic keys the same way.
     */
    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        getPolymorphicElement(key)

    /**
     * Yields are dispatched exactly like ordinary blocks unless a subclass overrides this.
     */
    open fun dispatchYield(context: CoroutineContext, block: Runnable) = dispatch(context, block)

    /**
     * Dispatches execution of a coroutine [block] in the given [context].
     *
     * @param context the coroutine context.
     * @param block the coroutine code.
     */
    abstract fun dispatch(context: CoroutineContext, block: Runnable)
}
