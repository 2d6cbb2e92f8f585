/*
 * Carries the paused state of BeatSelector.findMatchingBeat so it can continue after a suspension
 * by calling the method again with this object.
 */
package app.repository;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import util.random.RandomSource;

public final class BulkSyncContinuation extends ContinuationImpl {
  public List list;
  public Set set;
  public RandomSource source;
  public Object result;
  public int label;
  public final BeatSelector this$0;

  public BulkSyncContinuation(BeatSelector selector, ContinuationImpl completion) {
    super(completion);
    this.this$0 = selector;
  }

  /**
   * Re-enters with null arguments and this object. The sign bit set on label marks the call as a
   * resume rather than a first call.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.findMatchingBeat(null, null, null, null, null, this);
  }
}
