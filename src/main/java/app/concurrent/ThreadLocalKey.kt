/*
 * A context key tied to one ThreadLocal; because it is a data class, keys built on the same
 * ThreadLocal are equal.
 */
package app.concurrent

import kotlin.coroutines.CoroutineContext.Key

data class ThreadLocalKey(
    val threadLocal: ThreadLocal<*>
) : Key<ThreadLocalElement<*>>
