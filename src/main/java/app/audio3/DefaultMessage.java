package app.audio3;

import com.google.android.gms.internal.play_billing.q0_2;

/**
 * Holds no state, so one shared instance serves every use.
 */
public final class DefaultMessage extends q0_2 {
    public static final DefaultMessage INSTANCE = new DefaultMessage();
}
