/*
 * Value type with no fields, whose hash code and text are fixed to a single resource id.
 */
package app.core;

import com.google.android.gms.internal.measurement.J1;

public final class LocalResource extends J1 {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Every LocalResource is equal to every other; null or any other type gives false.
        if (!(obj instanceof LocalResource)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(2131230976);
    }

    @Override
    public String toString() {
        return "Local(resId=2131230976)";
    }
}
