/*
 * Saved progress of BeatSelector.selectBeats. Resuming calls that method on the same selector,
 * with null and false arguments plus this object.
 */
package app.repository;

import java.util.ArrayList;
import java.util.Set;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import util.random.RandomSource;

public final class MergeContinuation extends ContinuationImpl {
  public int index;
  public RandomSource sink;
  public ArrayList buffer;
  public Set keys;
  public Object result;
  public int label;
  public final BeatSelector this$0;

  public MergeContinuation(BeatSelector selector, ContinuationImpl completion) {
    super(completion);
    this.this$0 = selector;
  }

  /**
   * On re-entry the arguments carry no data. The index, sink, buffer and keys fields are left to
   * the resumed method, and the label sign bit marks the resume.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.selectBeats(null, false, null, null, this);
  }
}
