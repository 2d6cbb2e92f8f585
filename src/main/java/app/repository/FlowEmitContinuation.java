/*
 * Holds a paused invoke call of SwitchingSuspendInvoker. Resuming stores the value handed back and
 * calls invoke again with this object and a null item.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final SwitchingSuspendInvoker this$0;

  public FlowEmitContinuation(SwitchingSuspendInvoker invoker, Continuation completion) {
    super(completion);
    this.this$0 = invoker;
  }

  /**
   * The label sign bit tells invoke that this continuation is resuming, so it does not start a
   * fresh call with the null item.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.invoke(null, this);
  }
}
