/*
 * A named play state, "already_playing", kept as a shared singleton. Every AlreadyPlaying equals
 * every other, so hashCode returns one fixed number.
 */
package app.home.model;

public final class AlreadyPlaying extends PlayState {
    public static final AlreadyPlaying ALREADY_PLAYING = new AlreadyPlaying("already_playing");

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlreadyPlaying)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1333402293;
    }

    public final String toString() {
        return "AlreadyPlaying";
    }

    public AlreadyPlaying(String str) {
        super(str);
    }
}
