/*
 * Wraps a fixed CoroutineContext as a CoroutineScope, so code that launches coroutines can be
 * handed a scope built from any context.
 */
package app.concurrent;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.CoroutineContext;

public final class ContextScope implements CoroutineScope {

    public final CoroutineContext coroutineContext;

    public ContextScope(final CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    @Override
    public String toString() {
        // The text embeds the wrapped context's own toString output.
        return "CoroutineScope(coroutineContext=" + coroutineContext + ")";
    }
}
