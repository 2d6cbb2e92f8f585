/*
 * Single-method interface for any object that can return a String label.
 */
package app.home.model;

public interface LabelProvider {
    String label();
}
