/*
 * Coroutine exception handler keyed under CoroutineExceptionHandler.Key, so it can sit in a
 * coroutine context. It passes the throwable to reportErrorOnce together with the manager's
 * adTaskFailedFlag. The message is built from the exception's simple class name, for example "Ad
 * tracking coroutine failed: IllegalStateException".
 */
package app.consent;

import kotlinx.coroutines.CoroutineExceptionHandler;

/** Reports an uncaught exception from an ad-tracking coroutine through the log helper. */
public final class TrackingExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final AdTrackingManager this$0;

    public TrackingExceptionHandler(AdTrackingManager adTrackingManager) {
        super(CoroutineExceptionHandler.Key);
        this.this$0 = adTrackingManager;
    }

    @Override
    public final void handleException(kotlin.coroutines.CoroutineContext context, Throwable throwable) {
        AdTrackingManager adTrackingManager = this.this$0;
        adTrackingManager.log.reportErrorOnce("Ad tracking coroutine failed: ".concat(throwable.getClass().getSimpleName()), throwable, adTrackingManager.adTaskFailedFlag);
    }
}
