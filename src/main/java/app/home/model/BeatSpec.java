/*
 * Marker interface with no methods, implemented by beat descriptions such as BinauralBeat.
 */
package app.home.model;

public interface BeatSpec {
}
