/*
 * Empty abstract holder that declares no members or behavior.
 */
package app.home.model;

public abstract class AudioConstants {
}
