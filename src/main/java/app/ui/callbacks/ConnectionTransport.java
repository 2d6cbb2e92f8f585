/*
 * Declares an empty interface that gives implementers nothing to provide.
 */
package app.ui.callbacks;

public interface ConnectionTransport {
}
