/*
 * Holds the suspended state of BeatSelector.buildRecommendations between suspension points;
 * invokeSuspend stores the resume value and calls that method again with this object as its
 * continuation.
 */
package app.repository;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchSyncContinuation extends ContinuationImpl {
  public BeatSelector owner;
  public Object clip;
  public Collection collected;
  public Iterator iterator;
  public boolean flag;
  public List pending;
  public Object result;
  public Object request;
  public Object options;
  public int label;
  public Object exists;
  public final BeatSelector this$0;

  public BatchSyncContinuation(BeatSelector selector, ContinuationImpl completion) {
    super(completion);
    this.this$0 = selector;
  }

  /**
   * The sign bit of label marks the call as a resumption. Every other argument is null or false
   * here, so anything needed after resuming must come from the fields above.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.buildRecommendations(null, false, null, null, null, this);
  }
}
