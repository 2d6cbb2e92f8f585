package app.home.model;

import pairs.ExceptionUtils;
import kotlin.text.Regex;

public abstract class AnonymousIdPattern {

    public static final Regex ANONYMOUS_ID_REGEX;

    static {
        Regex.e.getClass();
        // Anchored at both ends; the suffix must be exactly 32 lowercase hex characters.
        ANONYMOUS_ID_REGEX = new Regex(ExceptionUtils.concatThree("^", kotlin.text.o_2.a("$RCAnonymousID:"), "([a-f0-9]{32})$"));
    }
}
