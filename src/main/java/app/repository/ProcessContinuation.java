/*
 * Resume point for FirestoreInsightsRepository.readShuffledOrder, which takes only a continuation
 * and is called again with this one.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
  public FirestoreInsightsRepository owner;
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public ProcessContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Records the resume value and sets label's sign bit so readShuffledOrder knows it is
   * continuing.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.readShuffledOrder(this);
  }
}
