/*
 * Holds a lookup from sound option names to int identifiers, built once when the class loads.
 */
package app.core;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class BellSoundLabels {

    /**
     * The field is declared as Object, so callers must cast it to a Map before a lookup. Keys are
     * exact, case-sensitive strings, and iteration follows the order listed here.
     */
    public static final Object bellLabels = MapsKt.mapOf(new Pair[]{
            new Pair("None",2132018247),
            new Pair("Bell 1",2132018257),
            new Pair("Bell 2",2132018258),
            new Pair("Tri-bell",2132018265),
            new Pair("Singing bowl 1",2132018261),
            new Pair("Singing bowl 2",2132018262),
            new Pair("Singing bowl 3",2132018263),
            new Pair("Triangle",2132018266),
            new Pair("Ding",2132018259),
            new Pair("Dreamy",2132018260),
            new Pair("Tibetan shakers",2132018264),
            new Pair("Bamboo flute",2132018256),
            new Pair("Breathing",2132017255),
            new Pair("Music",2132017256),
            new Pair("Bell",2132017254),
            new Pair("Voice",2132017257)
    });
}
