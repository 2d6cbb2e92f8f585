/*
 * Applies one argument-free action to the frame writer's sink, chosen by code: 0 flushes, 1
 * half-closes, 2 enables direct execution, and any other value releases the sink.
 */
package app.dispatch;

public final class StreamOperation implements WriteOperation {
  public final int operation;

  public StreamOperation(int operation) {
    this.operation = operation;
  }

  @Override
  public void apply(FrameWriter sink) {
    switch (operation) {
      case 0:
        sink.sink.flush();
        break;

      case 1:
        sink.sink.halfClose();
        break;

      case 2:
        sink.sink.enableDirectExecution();
        break;

      default:
        sink.sink.release();
        break;
    }
  }
}
