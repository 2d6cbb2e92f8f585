/*
 * Holds the suspended state of RecommendationRepository.getBeatRightPosition, and calls it again
 * with this object when the coroutine resumes.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyLookupContinuation extends ContinuationImpl {
  public String key;
  public Object result;
  public int label;
  public final RecommendationRepository this$0;

  public KeyLookupContinuation(RecommendationRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Key is null on re-entry, and label carries the sign bit that marks a resumption.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.getBeatRightPosition(null, this);
  }
}
