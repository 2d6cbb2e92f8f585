/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package app.ui.callbacks;

public interface PlaybackStateListener {
}
