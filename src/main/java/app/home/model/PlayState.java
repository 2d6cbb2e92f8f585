/*
 * Base for named play states; each subclass passes its state name up to this constructor.
 */
package app.home.model;

public abstract class PlayState {
    public final String stateName;

    public PlayState(String str) {
        this.stateName = str;
    }
}
