/*
 * Singleton whose INITIAL_STATE is an IdleDownloads built from an empty set.
 */
package app.home.model;

public final class Defaults {
    public static final Defaults INSTANCE = new Defaults();
    public static final IdleDownloads INITIAL_STATE = new IdleDownloads(kotlin.collections.SetsKt.emptySet());
}
