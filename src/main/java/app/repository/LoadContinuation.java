/*
 * Resume object for FirestoreInsightsRepository.syncWhenOnline, which takes only a continuation
 * and is entered again with this one.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
  public FirestoreInsightsRepository owner;
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public LoadContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Stores the resume value and flags label with the sign bit before calling the repository again.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.syncWhenOnline(this);
  }
}
