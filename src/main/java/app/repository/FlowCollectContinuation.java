/*
 * Resume object for SwitchingSuspendInvoker.invoke. After a suspension it records the resume value
 * and calls invoke again with a null item and this continuation.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final SwitchingSuspendInvoker this$0;

  public FlowCollectContinuation(SwitchingSuspendInvoker invoker, Continuation completion) {
    super(completion);
    this.this$0 = invoker;
  }

  /**
   * Sets the sign bit of label so invoke treats the call as a resume; the null first argument is
   * not the original value.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.invoke(null, this);
  }
}
