/*
 * Interface constant that gives implementers the shared Defaults singleton.
 */
package app.home.model;

public interface DefaultsHolder {
    Defaults DEFAULTS = Defaults.INSTANCE;
}
