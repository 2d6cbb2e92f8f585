/*
 * Resumption frame for FirestoreAmbientRepo.fetchSoundsFor that, unlike the other frames, also
 * wraps the call's result before returning it.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResultContinuation extends ContinuationImpl {
    public Object result;

    public final FirestoreAmbientRepo source;
    public int state;

    public SuspendResultContinuation(FirestoreAmbientRepo firestoreAmbientRepo, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreAmbientRepo;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells fetchSoundsFor it is being resumed through this frame.
        this.state |= Integer.MIN_VALUE;
        Object fetchSoundsFor = this.source.fetchSoundsFor(null, this);
        // If the call suspends again, the marker is passed up unwrapped so the caller also
        // suspends.
        if (fetchSoundsFor == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchSoundsFor;
        }
        // A finished value is wrapped in k8.p_2 before it is returned.
        return new k8.p_2(fetchSoundsFor);
    }
}
