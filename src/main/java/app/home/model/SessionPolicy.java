/*
 * Empty abstract class that declares no fields or methods.
 */
package app.home.model;

public abstract class SessionPolicy {
}
