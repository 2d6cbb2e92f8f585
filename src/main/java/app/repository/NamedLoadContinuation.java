/*
 * Resumes FirestoreInsightsRepository.uploadLike after a suspension. Its finished result is
 * wrapped in a k8.p_2, while a COROUTINE_SUSPENDED result is passed back unchanged.
 */
package app.repository;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NamedLoadContinuation extends ContinuationImpl {
  public String name;
  public Object result;
  public Object value;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public NamedLoadContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // The first argument is null on re-entry. Returning the marker unwrapped keeps the caller
    // suspended, and any other result becomes a k8.p_2.
    Object outcome = this.this$0.uploadLike(null, this);
    return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new k8.p_2(outcome);
  }
}
