/*
 * Resume object for FirestoreInsightsRepository.setQuoteLikedState. It calls the static method
 * again with the repository, null, false and this continuation.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToggleContinuation extends ContinuationImpl {
  public boolean enabled;
  public String name;
  public FirestoreInsightsRepository owner;
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public ToggleContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Enabled, name and owner are not read here. The label sign bit marks the call as a resume, not
   * a new toggle.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return FirestoreInsightsRepository.setQuoteLikedState(this.this$0, null, false, this);
  }
}
