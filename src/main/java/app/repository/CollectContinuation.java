/*
 * Keeps the paused state of FirestoreAmbientRepo.requestSignedUrls. On resume it calls that static
 * method with the owning repository and this object.
 */
package app.repository;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
  public ArrayList items;
  public Object result;
  public int label;
  public final FirestoreAmbientRepo this$0;

  public CollectContinuation(FirestoreAmbientRepo repository, ContinuationImpl completion) {
    super(completion);
    this.this$0 = repository;
  }

  /**
   * Only the repository and this object are passed on re-entry; the second argument is always
   * null, and items is left for the method itself.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return FirestoreAmbientRepo.requestSignedUrls(this.this$0, null, this);
  }
}
