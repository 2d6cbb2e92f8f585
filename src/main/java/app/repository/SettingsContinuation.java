/*
 * Continuation for FirestoreInsightsRepository.syncLikeState. Resuming calls the static method
 * with the owning repository, a null argument and this object.
 */
package app.repository;

import app.sync.RefreshMutex;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettingsContinuation extends ContinuationImpl {
  public String entry;
  public Object result;
  public Object request;
  public RefreshMutex mutex;
  public boolean session;
  public int label;
  public final FirestoreInsightsRepository this$0;

  public SettingsContinuation(FirestoreInsightsRepository repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * The entry, request, mutex and session fields are not read here. Only result and the label sign
   * bit are set before re-entry.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return FirestoreInsightsRepository.syncLikeState(this.this$0, null, this);
  }
}
