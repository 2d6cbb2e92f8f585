/*
 * Singleton play state named "not_started". equals accepts any NotStarted, so the fixed hashCode
 * keeps hashing consistent.
 */
package app.home.model;

public final class NotStarted extends PlayState {
    public static final NotStarted NOT_STARTED = new NotStarted("not_started");

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotStarted)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 270579629;
    }

    public final String toString() {
        return "NotStarted";
    }

    public NotStarted(String str) {
        super(str);
    }
}
