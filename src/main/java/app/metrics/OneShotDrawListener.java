/*
 * Draw callback that runs a task once, at the front of the main thread's queue, after the first
 * draw it sees. The view is kept in an AtomicReference that is cleared on first use, so later
 * draws do nothing. Removing the listener itself is left to a GlobalLayoutRemover.
 */
package app.metrics;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import frames.FrameTask;

import java.util.concurrent.atomic.AtomicReference;

public final class OneShotDrawListener implements ViewTreeObserver.OnDrawListener {
    public final FrameTask action;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicReference<View> viewRef;

    public OneShotDrawListener(View view, FrameTask frameTask) {
        this.viewRef = new AtomicReference<>(view);
        this.action = frameTask;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        // getAndSet(null) lets only one call get the view. Any later or concurrent call sees null
        // and returns.
        View andSet = this.viewRef.getAndSet(null);
        if (andSet == null) {
            return;
        }
        // The draw listener is removed on the next layout pass
        andSet.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutRemover(this, andSet));
        // postAtFrontOfQueue runs the action before messages already waiting on the main looper.
        this.handler.postAtFrontOfQueue(this.action);
    }
}
