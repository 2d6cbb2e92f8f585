/*
 * Wraps a runnable so that any throwable from it is logged at SEVERE before being passed on to the
 * caller.
 */
package app.dispatch;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogExceptionRunnable implements Runnable {

  public static final Logger LOGGER = Logger.getLogger(LogExceptionRunnable.class.getName());

  public final Runnable delegate;

  public LogExceptionRunnable(Runnable delegate) {
    this.delegate = delegate;
  }

  @Override
  public void run() {
    try {
      delegate.run();
    } catch (Throwable t) {
      LOGGER.log(Level.SEVERE, "Exception while executing runnable " + delegate, t);
      // Unchecked exceptions and errors are rethrown unchanged. run() cannot declare checked
      // exceptions, so any other throwable is wrapped in an AssertionError.
      if (t instanceof RuntimeException) {
        throw (RuntimeException) t;
      }
      if (t instanceof Error) {
        throw (Error) t;
      }
      throw new AssertionError(t);
    }
  }

  @Override
  public String toString() {
    return "LogExceptionRunnable(" + delegate + ")";
  }
}
