/*
 * Resumes FirestoreAmbientRepo.loadSounds. A finished result is wrapped in a k8.p_2, while the
 * suspension marker is returned unchanged.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final FirestoreAmbientRepo this$0;

  public ResolveContinuation(FirestoreAmbientRepo repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // All three data arguments are null on re-entry. Leaving the marker unwrapped is what keeps
    // the caller waiting.
    Object outcome = this.this$0.loadSounds(null, null, null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
