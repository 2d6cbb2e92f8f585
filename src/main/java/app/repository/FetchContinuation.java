/*
 * Paused state for FirestoreInsightsRepository.addNewQuoteIds. The fields entries, pending,
 * request and results are not touched here; resuming calls the static method with the owning
 * repository and this continuation.
 */
package app.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
  public List entries;
  public Collection pending;
  public Object request;
  public ArrayList results;
  public Object result;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public FetchContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Re-entry passes null for the data argument, so the method must rebuild its progress from this
   * object. Setting label's sign bit is what tells it to do so.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return FirestoreInsightsRepository.addNewQuoteIds(this.this$0, null, this);
  }
}
