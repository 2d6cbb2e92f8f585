/*
 * Holds a regex that matches the literal prefix "$RCAnonymousID:" followed by exactly 32 lowercase
 * hex digits, which are captured as group one.
 */
package app.home.model;

import kotlin.text.Regex;

public abstract class AnonymousIdPattern {

    public static final Regex ANONYMOUS_ID_REGEX;

    static {
        Regex.Companion.getClass();
        ANONYMOUS_ID_REGEX = new Regex("^" + Regex.Companion.escape("$RCAnonymousID:") + "([a-f0-9]{32})$");
    }
}
