/*
 * Paused state for one SwitchingSuspendInvoker.invoke call. invokeSuspend records the result it is
 * resumed with and calls invoke again, passing this object.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowSkipContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final SwitchingSuspendInvoker this$0;

  public FlowSkipContinuation(SwitchingSuspendInvoker invoker, Continuation completion) {
    super(completion);
    this.this$0 = invoker;
  }

  /**
   * Marks label with its sign bit and re-enters invoke with a null item, leaving the method to
   * pick up its place from this continuation.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.invoke(null, this);
  }
}
