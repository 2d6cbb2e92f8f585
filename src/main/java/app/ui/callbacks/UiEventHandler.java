/*
 * Declares an empty interface that requires no methods from implementers.
 */
package app.ui.callbacks;

public interface UiEventHandler {
}
