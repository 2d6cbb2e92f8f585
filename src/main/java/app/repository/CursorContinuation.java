/*
 * Resumption frame for SubscriptionRepository.loadPrices: on resume it stores the incoming result,
 * flags itself and calls loadPrices again with itself as the continuation.
 */
package app.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CursorContinuation extends ContinuationImpl {
    public Object result;
    /**
     * holder and cursor are neither read nor written in this class.
     */
    public SubscriptionRepository holder;
    public kotlinx.coroutines.sync.Mutex cursor;

    public final SubscriptionRepository source;
    public int state;

    public CursorContinuation(SubscriptionRepository subscriptionRepository, Continuation continuation) {
        super(continuation);
        this.source = subscriptionRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the frame as resumed, the Kotlin convention that tells a
        // suspend function a resume from a first call.
        this.state |= Integer.MIN_VALUE;
        return this.source.loadPrices(this);
    }
}
