/*
 * Singleton play state named "control_home". Any two ControlHome objects are equal, and the
 * constant hashCode keeps equal objects hashing alike.
 */
package app.home.model;

public final class ControlHome extends PlayState {
    public static final ControlHome CONTROL_HOME = new ControlHome("control_home");

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ControlHome)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 641579581;
    }

    public final String toString() {
        return "ControlHome";
    }

    public ControlHome(String str) {
        super(str);
    }
}
