/*
 * Filters the AnswerChoice entries once, when the class loads, into a shared list.
 */
package app.home.model;

import java.util.ArrayList;

public abstract class SoundKinds {

    // Every sound kind except OTHER, in declaration order.
    public static final ArrayList KNOWN_SOUND_KINDS;

    static {
        ArrayList list = new ArrayList<>();
        for (AnswerChoice kind : AnswerChoice.getEntries()) {
            if (kind != AnswerChoice.OTHER) {
                list.add(kind);
            }
        }
        // The field is assigned only after the loop ends, so it is never seen partly filled.
        KNOWN_SOUND_KINDS = list;
    }
}
