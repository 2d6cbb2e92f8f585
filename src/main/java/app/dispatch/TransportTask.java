/*
 * Runs one state transition on a transport, chosen by kind. It reads and updates fields the
 * transport shares across tasks: the shutdown flag, the active stream, shutdownStarted and the
 * state manager.
 */
package app.dispatch;

import app.rpc.ConnectionState;
import app.rpc.Connector;

/** Runs one of the transport's state transitions, selected by its kind. */
public final class TransportTask implements Runnable {
  public final int kind;
  public final Transport transport;

  public TransportTask(Transport transport, int kind) {
    this.kind = kind;
    this.transport = transport;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        transport.cancelIdleTimer(true);
        break;

      case 1:
        // Idle mode is entered only while shutdown is not set and a stream is active.
        if (!transport.shutdown.get() && transport.activeStream != null) {
          transport.cancelIdleTimer(false);
          Transport.enterIdleMode(transport);
        }
        break;

      case 2:
        // Idle mode is left first. The active stream's handler delegate is then cast to Connector
        // to reconnect, so the cast fails if the delegate is not a Connector.
        transport.exitIdleMode();

        ActiveStream as = transport.activeStream;
        if (as != null) {
          ((Connector) as.handler.delegate).connect();
        }
        break;

      case 3:
        transport.logger.log(2, "Entering SHUTDOWN state");
        transport.stateManager.setState(ConnectionState.SHUTDOWN);
        break;

      case 4:
        // The shutdownStarted guard makes repeat runs no-ops, so maybeTerminate is triggered only
        // once.
        if (!transport.shutdownStarted) {
          transport.shutdownStarted = true;
          Transport.maybeTerminate(transport);
        }
        break;

      default:
        // Unlike kind 1, this path ignores the shutdown flag and does not cancel the idle timer.
        if (transport.activeStream != null) {
          Transport.enterIdleMode(transport);
        }
        break;
    }
  }
}
