/*
 * Lets a suspended SwitchingSuspendInvoker.invoke continue. It saves the resume value, flags
 * label, and re-enters invoke with null and this continuation.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowReadContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final SwitchingSuspendInvoker this$0;

  public FlowReadContinuation(SwitchingSuspendInvoker invoker, Continuation completion) {
    super(completion);
    this.this$0 = invoker;
  }

  /**
   * Re-entry passes null as the item. Without the sign bit on label, invoke could not tell this
   * resume from a new call.
   */
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.invoke(null, this);
  }
}
