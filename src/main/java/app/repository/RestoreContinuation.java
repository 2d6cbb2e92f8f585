/*
 * Resume point for FirestoreAmbientRepo.loadSoundsFromSource. It wraps a completed outcome in a
 * k8.p_2 and passes a suspension marker straight back.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RestoreContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final FirestoreAmbientRepo this$0;

  public RestoreContinuation(FirestoreAmbientRepo repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // The arguments are null on re-entry. Any outcome other than COROUTINE_SUSPENDED, even null,
    // is wrapped before it is returned.
    Object outcome = this.this$0.loadSoundsFromSource(null, null, null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
