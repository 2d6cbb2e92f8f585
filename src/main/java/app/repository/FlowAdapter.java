/*
 * Turns an upstream J8.w_2 into a J8.g_2. Each downstream collector is wrapped in a
 * SwitchingSuspendInvoker, and upstream is collected through that wrapper. The kind chosen at
 * construction fixes which invoker variant is used for the adapter's whole life.
 */
package app.repository;

import app.ui.callbacks.SwitchingSuspendInvoker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FlowAdapter implements J8.g_2 {
  public final int kind;
  public final J8.w_2 upstream;

  public FlowAdapter(J8.w_2 upstream, int kind) {
    this.kind = kind;
    this.upstream = upstream;
  }

  // kind picks the invoker variant that wraps the downstream collector
  public final Object a(J8.h_2 collector, Continuation completion) {
    // Any result from upstream is dropped and Unit returned, unless upstream suspended; then the
    // marker is returned so the caller waits. Kind 0 uses variant 28; every other kind, such as 1
    // or -1, uses 29.
    Object outcome;
    switch(this.kind) {
      case 0:
        SwitchingSuspendInvoker invoker = new SwitchingSuspendInvoker(collector, 28);
        outcome = this.upstream.a(invoker, completion);
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
          return outcome;
        }

        return Unit.INSTANCE;
      default:
        SwitchingSuspendInvoker otherInvoker = new SwitchingSuspendInvoker(collector, 29);
        outcome = this.upstream.a(otherInvoker, completion);
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
          return outcome;
        }

        return Unit.INSTANCE;
    }
  }
}
