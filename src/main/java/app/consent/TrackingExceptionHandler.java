package app.consent;

import app.coroutines.ExceptionHandler;
import app.coroutines.ExceptionHandlerKey;

/** Reports an uncaught exception from an ad-tracking coroutine through the log helper. */
public final class TrackingExceptionHandler extends kotlin.coroutines.a_2 implements ExceptionHandler {
    public final AdTrackingManager this$0;

    public TrackingExceptionHandler(AdTrackingManager adTrackingManager) {
        super(ExceptionHandlerKey.INSTANCE);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final void handleException(Throwable throwable) {
        AdTrackingManager adTrackingManager = this.this$0;
        // The message names only the exception class, e.g. "Ad tracking coroutine failed:
        // IllegalStateException". adTaskFailedFlag goes to reportErrorOnce with it.
        adTrackingManager.log.reportErrorOnce("Ad tracking coroutine failed: ".concat(throwable.getClass().getSimpleName()), throwable, adTrackingManager.adTaskFailedFlag);
    }
}
