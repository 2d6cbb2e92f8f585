/*
 * Resume object for FirestoreInsightsRepository.resetSyncState, entered again with only this
 * continuation.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public ReadContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Stores the resume value and sets label's sign bit before re-entering the repository method.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.resetSyncState(this);
  }
}
