package app.home.model;

import java.util.Comparator;

import app.sound.model.MixWithComponents;
import kotlin.Pair;

// One comparator class serving several sort orders; the type picks the key.
public final class SortComparator implements Comparator {
    public final int $CMP_TYPE;

    public SortComparator(int i) {
        this.$CMP_TYPE = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be of the type this case casts to, or a ClassCastException is
        // thrown.
        switch (this.$CMP_TYPE) {
            case 0:
                return m8.a_2.b(((ExitRecord) obj).value, ((ExitRecord) obj2).value);
            case 1:
                return m8.a_2.b(((MixWithComponents) obj).id, ((MixWithComponents) obj2).id);
            case 2:
                // Types 2, 3 and any unknown value all order by the field d of a Pair, read as a
                // long.
                return m8.a_2.b(((Number) ((Pair) obj).d).longValue(), ((Number) ((Pair) obj2).d).longValue());
            case 3:
                return m8.a_2.b(((Number) ((Pair) obj).d).longValue(), ((Number) ((Pair) obj2).d).longValue());
            default:
                return m8.a_2.b(((Number) ((Pair) obj).d).longValue(), ((Number) ((Pair) obj2).d).longValue());
        }
    }
}
