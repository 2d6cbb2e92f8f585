/*
 * Fixed value naming a 1500 ms restart delay. Every instance equals every other, and both the hash
 * and the text come from that constant.
 */
package app.audio3;


public final class RestartAfter {
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof RestartAfter;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(1500L);
    }

    @Override
    public final String toString() {
        return "RestartAfter(delayMs=1500)";
    }
}
