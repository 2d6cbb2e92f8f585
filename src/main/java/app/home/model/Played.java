/*
 * Singleton play state named "played". All Played instances are equal and share one constant hash.
 */
package app.home.model;

public final class Played extends PlayState {
    public static final Played PLAYED = new Played("played");

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Played)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 297861074;
    }

    public final String toString() {
        return "Played";
    }

    public Played(String str) {
        super(str);
    }
}
