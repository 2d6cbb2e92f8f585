/*
 * Installs a coroutine context's thread-local values on the current thread and later puts the old
 * values back. readThreadValue folds the context starting from 0. A result of 0 means there is
 * nothing to install. A non-Int result is a single ThreadLocalElement whose value is swapped in.
 * Any other Int seeds a ThreadStateHolder, which a second fold fills. restoreThreadContext takes
 * whatever updateThreadContext returned and undoes it.
 */
package app.concurrent

import app.coroutines.CoroutineLambda
import app.markers.NamedMarker
import kotlin.coroutines.CoroutineContext

val NO_THREAD_ELEMENTS = NamedMarker("NO_THREAD_ELEMENTS", 2)

val THREAD_LOCAL_KEY = CoroutineLambda(11)

val UPDATE_STATE = CoroutineLambda(12)

val UPDATE_CONTEXT = CoroutineLambda(13)

@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState !is ThreadStateHolder) {
        val threadLocal = context.fold(null, UPDATE_STATE) as ThreadLocalElement<Any?>
        threadLocal.restoreValue(oldState)
        return
    }
    // Restoring in reverse order means that when two entries share a ThreadLocal, the value saved
    // first is the one set last.
    for (index in oldState.elements.indices.reversed()) {
        val entry = oldState.elements[index]!! as ThreadLocalElement<Any?>
        entry.restoreValue(oldState.values[index])
    }
}

@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // Passing a previously computed oldState skips the counting fold.
    val state = oldState ?: context.readThreadValue()
    if (state === 0) return NO_THREAD_ELEMENTS
    if (state !is Int) return (state as ThreadLocalElement<Any?>).swapValue(context)
    return context.fold(ThreadStateHolder(state, context), UPDATE_CONTEXT)
}

fun CoroutineContext.readThreadValue(): Any = fold(0, THREAD_LOCAL_KEY)!!
