/*
 * Node that carries one final int value.
 */
package app.concurrent;

public final class IntSlot extends BaseNode {

    public final int value;

    public IntSlot(final int value) {
        this.value = value;
    }
}
