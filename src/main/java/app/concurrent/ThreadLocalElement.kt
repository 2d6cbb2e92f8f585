/*
 * A coroutine context element that carries one value for one ThreadLocal and acts as a context of
 * one element: get, minusKey and fold respond only to its own key. swapValue installs the value on
 * the current thread and returns the value that was there before. restoreValue sets such a
 * returned value back.
 */
package app.concurrent

import app.coroutines.MixSelection
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class ThreadLocalElement<T>(
    val value: T,
    val threadLocal: ThreadLocal<T>
) : MixSelection {

    override val key: Key<*> = ThreadLocalKey(threadLocal)

    @Suppress("UNCHECKED_CAST")
    override fun <E : Element> get(key: Key<E>): E? =
        if (this.key == key) this as E else null

    override fun minusKey(key: Key<*>): CoroutineContext =
        if (this.key == key) EmptyCoroutineContext else this

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(initial, this)

    override fun swapValue(context: CoroutineContext): T? {
        val oldValue = threadLocal.get()
        threadLocal.set(value)
        return oldValue
    }

    fun restoreValue(oldValue: T?) {
        threadLocal.set(oldValue)
    }

    override fun toString(): String = "ThreadLocal(value=$value, threadLocal = $threadLocal)"
}
