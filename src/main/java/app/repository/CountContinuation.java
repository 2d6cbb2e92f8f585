/*
 * Resumes RecommendationRepository.getBeatFromCache. Unlike the plain resume classes here, it
 * wraps a finished result before handing it back.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CountContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final RecommendationRepository this$0;

  public CountContinuation(RecommendationRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // A value other than COROUTINE_SUSPENDED is wrapped in a new k8.p_2. The suspension marker is
    // returned as is, because wrapping it would hide the suspension from the caller.
    Object outcome = this.this$0.getBeatFromCache(null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
