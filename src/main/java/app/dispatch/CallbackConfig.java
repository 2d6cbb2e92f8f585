package app.dispatch;

import app.callback.CallbackRegistry;
import java.util.concurrent.Executor;

/** Holds a callback and the executor it is called on. */
public final class CallbackConfig {
  public final CallbackRegistry callbackRegistry;
  public final Executor executor;

  /**
   * Neither argument is checked for null; both are stored as given.
   */
  public CallbackConfig(CallbackRegistry callbackRegistry, Executor executor) {
    this.callbackRegistry = callbackRegistry;
    this.executor = executor;
  }
}
