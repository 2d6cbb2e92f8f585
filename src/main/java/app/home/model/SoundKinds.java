package app.home.model;

import java.util.ArrayList;

public abstract class SoundKinds {

    // Every sound kind except OTHER, in declaration order.
    public static final ArrayList KNOWN_SOUND_KINDS;

    static {
        q8.b_2 entries = AudioController.ENTRIES;
        ArrayList list = new ArrayList<>();
        T8.h_2 iterator = new T8.h_2(5, entries);
        while (iterator.hasNext()) {
            Object kind = iterator.next();
            // An identity check is enough because each enum constant exists only once.
            if ((AudioController) kind != AudioController.OTHER) {
                list.add(kind);
            }
        }
        KNOWN_SOUND_KINDS = list;
    }
}
