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
                return kotlin.comparisons.ComparisonsKt.compareValues(((ExitRecord) obj).getTimestampMs(), ((ExitRecord) obj2).getTimestampMs());
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues(((MixWithComponents) obj).getId(), ((MixWithComponents) obj2).getId());
            case 2:
                // Types 2, 3 and any unknown value all order by the second value of a Pair, read as a
                // long.
                return kotlin.comparisons.ComparisonsKt.compareValues(((Number) ((Pair) obj).getSecond()).longValue(), ((Number) ((Pair) obj2).getSecond()).longValue());
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Number) ((Pair) obj).getSecond()).longValue(), ((Number) ((Pair) obj2).getSecond()).longValue());
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Number) ((Pair) obj).getSecond()).longValue(), ((Number) ((Pair) obj2).getSecond()).longValue());
        }
    }
}
