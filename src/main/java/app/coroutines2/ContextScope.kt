package app.coroutines2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

// Scope over a fixed context; closing it cancels the context's job, if it has one.
class ContextScope(private val context: CoroutineContext): CoroutineScope, AutoCloseable {
    override val coroutineContext: CoroutineContext get() = context
    override fun close() {
        // Without a Job in the context this does nothing; a null cause cancels with a default
        // cancellation exception.
        context[Job]?.cancel(null)
    }
}
