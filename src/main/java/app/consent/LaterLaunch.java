/*
 * Immutable holder of one opens flag, compared by value. Two instances are equal exactly when
 * their flags match, and hashCode is Boolean.hashCode of the flag.
 */
package app.consent;

/** Whether the sheet must open this launch. */
public final class LaterLaunch {
    public final boolean opens;

    public LaterLaunch(boolean opens) {
        this.opens = opens;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof LaterLaunch)) return false;
        LaterLaunch other = (LaterLaunch) o;
        return opens == other.opens;
    }

    @Override public int hashCode() {
        return Boolean.hashCode(opens);
    }

    @Override public String toString() {
        return "LaterLaunch(opens=" + opens + ")";
    }
}
