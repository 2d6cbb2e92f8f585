/*
 * Resume point for FirestoreInsightsRepository.fetchQuoteBody. A completed result is wrapped in a
 * k8.p_2, while the suspension marker is returned unchanged.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadAllContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public LoadAllContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // The marker must pass through unwrapped; otherwise the caller would treat a suspension as a
    // finished body.
    Object outcome = this.this$0.fetchQuoteBody(null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
