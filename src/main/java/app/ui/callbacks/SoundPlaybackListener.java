/*
 * Declares an empty interface that defines no members.
 */
package app.ui.callbacks;

public interface SoundPlaybackListener {
}
