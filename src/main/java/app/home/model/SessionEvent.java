/*
 * Empty marker interface that declares no methods or constants.
 */
package app.home.model;

public interface SessionEvent {
}
