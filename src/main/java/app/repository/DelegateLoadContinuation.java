/*
 * Resumption frame for the static FirestoreAmbientRepo.mintSignedUrls, which it calls with the
 * stored repository and itself after saving the result.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegateLoadContinuation extends ContinuationImpl {
    public Object result;

    public final FirestoreAmbientRepo source;
    public int state;

    public DelegateLoadContinuation(FirestoreAmbientRepo firestoreAmbientRepo, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreAmbientRepo;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the frame as resumed, not freshly created.
        this.state |= Integer.MIN_VALUE;
        // Only the repository and this frame are passed; the middle argument is null.
        return FirestoreAmbientRepo.mintSignedUrls(this.source, null, this);
    }
}
