package app.analytics

import kotlinx.coroutines.CoroutineScope

/** Boxes the result of [block], so that a null result is told apart from a timeout. */
internal fun boxedResultOf(block: suspend () -> Any?): suspend CoroutineScope.() -> ValueHolder = {
    ValueHolder(block())
}
