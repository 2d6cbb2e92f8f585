/*
 * Saves the progress of BeatSelector.findBeatsByFrequency while it is suspended. On resume it
 * calls the method again on the same selector, with this object as continuation.
 */
package app.repository;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import util.random.RandomSource;

public final class GroupSyncContinuation extends ContinuationImpl {
  public BeatSelector owner;
  public RandomSource source;
  public ArrayList list;
  public Object result;
  public int label;
  public final BeatSelector this$0;

  public GroupSyncContinuation(BeatSelector selector, ContinuationImpl completion) {
    super(completion);
    this.this$0 = selector;
  }

  /**
   * All five data arguments are null on re-entry. The fields source and list sit here for the
   * resumed method, and the label sign bit marks the resume.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.findBeatsByFrequency(null, null, null, null, null, this);
  }
}
