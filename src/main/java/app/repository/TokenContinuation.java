/*
 * Holds the suspended state of FirestoreInsightsRepository.removeLocalLike, and re-enters it with
 * this object when resumed.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenContinuation extends ContinuationImpl {
  public String like;
  public FirestoreInsightsRepository owner;
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public TokenContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * The like argument is null on re-entry. The label sign bit tells the method to continue from
   * this object.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.removeLocalLike(null, this);
  }
}
