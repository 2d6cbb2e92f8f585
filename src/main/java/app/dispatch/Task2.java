/*
 * Callback that takes no arguments and returns nothing, run through execute().
 */
package app.dispatch;

public interface Task2 {
  void execute();
}
