/*
 * Declares an empty interface with no members for implementers.
 */
package app.ui.callbacks;

public interface PlaybackCallback {
}
