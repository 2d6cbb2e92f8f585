/*
 * Holds one shared DefaultMessage instance with no state or behavior.
 */
package app.audio3;


public final class DefaultMessage {
    public static final DefaultMessage INSTANCE = new DefaultMessage();
}
