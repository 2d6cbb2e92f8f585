/*
 * Pre-draw callback that fires once. On the first pre-draw it unregisters itself and schedules two
 * tasks on the main thread. The AtomicReference holding the view is cleared on first use, so
 * repeat calls return without doing anything.
 */
package app.metrics;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import frames.FrameTask;

import java.util.concurrent.atomic.AtomicReference;

public final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final FrameTask frontAction;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final FrameTask postAction;
    public final AtomicReference<View> viewRef;

    public OneShotPreDrawListener(View view, FrameTask frameTask, FrameTask frameTask2) {
        this.viewRef = new AtomicReference<>(view);
        this.postAction = frameTask;
        this.frontAction = frameTask2;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // Clearing the reference here makes later or racing calls skip all work.
        View andSet = this.viewRef.getAndSet(null);
        if (andSet == null) {
            return true;
        }
        // The listener removes itself, so it does not fire on later frames.
        andSet.getViewTreeObserver().removeOnPreDrawListener(this);
        this.handler.post(this.postAction);
        // Because this is posted at the front, frontAction runs before postAction, even though
        // postAction was posted first.
        this.handler.postAtFrontOfQueue(this.frontAction);
        // Returning true always lets the current draw continue.
        return true;
    }
}
