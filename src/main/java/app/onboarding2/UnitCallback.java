/*
 * Stateless no-argument function returning Unit; the shared INSTANCE serves as a do-nothing
 * callback.
 */
package app.onboarding2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitCallback implements Function0 {
    public static final UnitCallback INSTANCE = new UnitCallback();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
