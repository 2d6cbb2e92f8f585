/*
 * Base runnable whose subclasses supply performTask and performWrite. For kind 0 the target is a
 * CallScope, and performTask runs with that scope attached. For any other kind the target is an
 * OutboundStream, and performWrite runs against its sink.
 */
package app.dispatch;

import app.rpc.CallScope;
import app.transport.OutboundStream;
import java.io.IOException;

/** Runs a task inside a call scope or a write against a stream's sink, depending on its kind. */
public abstract class WriteTask implements Runnable {
  public final int kind;
  public final Object target;

  public WriteTask(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        CallScope serializingExecutor = (CallScope) target;
        CallScope previous = serializingExecutor.attach();
        try {
          performTask();
        } finally {
          serializingExecutor.detach(previous);
        }
        break;

      default:
        OutboundStream stream = (OutboundStream) target;
        try {
          // A missing sink is raised as an IOException and caught below. Like any exception from
          // performWrite, it goes to the stream's exception handler and is not thrown to the
          // caller.
          if (stream.sink == null) {
            throw new IOException("Unable to perform write due to unavailable sink.");
          }
          performWrite();
        } catch (Exception e) {
          stream.exceptionHandler.onException(e);
        }
        break;
    }
  }

  public abstract void performWrite();

  public abstract void performTask();
}
