/*
 * Method-free marker type implemented by the fade, pause, resume and delay commands.
 */
package app.home.model;

public interface FadeCommand {
}
