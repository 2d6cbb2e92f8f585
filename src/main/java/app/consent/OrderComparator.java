package app.consent;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.Map;

import kotlin.Pair;

/** Compares map entries by the code of their [Place] key, or pairs by their string component, as [kind] selects. */
public final class OrderComparator implements Comparator {
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Kinds 0 and 2 compare the Place codes of map entry keys. Kind 1 and any other value
        // compare the pairs' second fields as strings.
        switch (kind) {
            case 0:
                // Items of the other shape fail the casts with ClassCastException.
                return ComparisonsKt.compareValues(((Place) ((Map.Entry) a).getKey()).getCode(), ((Place) ((Map.Entry) b).getKey()).getCode());
            case 1:
                return ComparisonsKt.compareValues((String) ((Pair) a).getSecond(), (String) ((Pair) b).getSecond());
            case 2:
                return ComparisonsKt.compareValues(((Place) ((Map.Entry) a).getKey()).getCode(), ((Place) ((Map.Entry) b).getKey()).getCode());
            default:
                return ComparisonsKt.compareValues((String) ((Pair) a).getSecond(), (String) ((Pair) b).getSecond());
        }
    }
}
