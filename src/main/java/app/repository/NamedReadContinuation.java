/*
 * Paused state of FirestoreInsightsRepository.uploadUnlike. On resume it calls the method again
 * and wraps a completed outcome in a k8.p_2.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NamedReadContinuation extends ContinuationImpl {
  public String name;
  public FirestoreInsightsRepository owner;
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public NamedReadContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // Only a COROUTINE_SUSPENDED outcome skips wrapping; any other outcome, null included, is
    // placed inside a new k8.p_2.
    Object outcome = this.this$0.uploadUnlike(null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
