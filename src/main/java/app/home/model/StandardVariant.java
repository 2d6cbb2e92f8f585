/*
 * Four ready-made BeatVariant instances, each created once when the class loads; they carry no
 * fields of their own.
 */
package app.home.model;

public final class StandardVariant extends BeatVariant {
    public static final StandardVariant FIRST = new StandardVariant();
    public static final StandardVariant SECOND = new StandardVariant();
    public static final StandardVariant THIRD = new StandardVariant();
    public static final StandardVariant FOURTH = new StandardVariant();
}
