/*
 * Single stateless NoRetry value of type J1, compared by identity.
 */
package app.audio3;

import com.google.android.gms.internal.measurement.J1;

public final class NoRetry extends J1 {
    public static final NoRetry INSTANCE = new NoRetry();
}
