/*
 * Applies one int argument to the frame writer's sink: operation 0 requests that many messages,
 * and any other code sets the maximum message size.
 */
package app.dispatch;

public final class ArgumentOperation implements WriteOperation {
  public final int operation;

  public final int argument;

  /**
   * The argument comes first here, unlike the field order.
   */
  public ArgumentOperation(int argument, int operation) {
    this.operation = operation;
    this.argument = argument;
  }

  @Override
  public void apply(FrameWriter sink) {
    switch (operation) {
      case 0:
        sink.sink.request(argument);
        break;

      default:
        sink.sink.setMaxMessageSize(argument);
        break;
    }
  }
}
