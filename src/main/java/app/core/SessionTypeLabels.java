/*
 * Maps session category names to int identifiers and offers a check that text is all digits.
 */
package app.core;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class SessionTypeLabels {

    public static final Object sessionLabels = MapsKt.mapOf(new Pair[]{
            new Pair("Sleep", 2132017295),
            new Pair("Focus", 2132017289),
            new Pair("Meditate", 2132017291),
            new Pair("Heal", 2132017290),
            new Pair("Mood", 2132017293),
            new Pair("Mind", 2132017292),
            new Pair("Body", 2132017288),
            new Pair("Planets", 2132017294)
    });

    /**
     * The pattern is anchored at both ends, so the whole string must be one or more digits.
     */
    public static final Regex digitsRegex = new Regex("^\\d+$");

    public static boolean isNumeric(final String text) {
        // The text is trimmed first, so " 42 " passes, while "", "4 2" and "-1" fail.
        final String trimmed = StringsKt.trim((CharSequence) text).toString();
        return digitsRegex.matches(trimmed);
    }
}
