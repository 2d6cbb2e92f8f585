/*
 * Resume object for the static BeatSelector.loadBeat. Because the method is static, it keeps no
 * owning instance and re-enters with only this continuation set.
 */
package app.repository;

import com.project.rbxproject.Data.NordezaDataObject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NordezaSyncContinuation extends ContinuationImpl {
  public NordezaDataObject data;
  public String name;
  public Object result;
  public int label;

  public NordezaSyncContinuation(Continuation completion) {
    super(completion);
  }

  /**
   * All other arguments are null or false here. The label sign bit marks the call as a resume.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return BeatSelector.loadBeat(null, null, false, null, null, this);
  }
}
