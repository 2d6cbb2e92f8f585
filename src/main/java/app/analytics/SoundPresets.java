/*
 * Builds, once when the class loads, a map of 22 sound preset names, with each name mapped to the
 * identical string, in the listed order.
 */
package app.analytics;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public abstract class SoundPresets {
    /**
     * Typed as Object, so readers must cast it to a Map before they can look up a name.
     */
    public static final Object presets;

    static {
        Pair[] pairs = {new Pair("Aum", "Aum"), new Pair("Wind Chimes", "Wind Chimes"), new Pair("Night", "Night"), new Pair("Waves", "Waves"), new Pair("Storm", "Storm"), new Pair("Birds", "Birds"), new Pair("Stream", "Stream"), new Pair("Fire", "Fire"), new Pair("Cave", "Cave"), new Pair("Rain", "Rain"), new Pair("Wind", "Wind"), new Pair("Underwater", "Underwater"), new Pair("Crickets", "Crickets"), new Pair("Bubbles", "Bubbles"), new Pair("Waterfall", "Waterfall"), new Pair("Brown Noise", "Brown Noise"), new Pair("Pink Noise", "Pink Noise"), new Pair("White Noise", "White Noise"), new Pair("Synthwave", "Synthwave"), new Pair("Luminosity", "Luminosity"), new Pair("Pulse", "Pulse"), new Pair("Trance", "Trance")};
        presets = MapsKt.mapOf(pairs);
    }
}
