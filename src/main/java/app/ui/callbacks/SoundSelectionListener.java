/*
 * Declares an interface whose body is empty, so it has nothing to implement.
 */
package app.ui.callbacks;

public interface SoundSelectionListener {
}
