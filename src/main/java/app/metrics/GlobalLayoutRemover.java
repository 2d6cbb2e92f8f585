/*
 * Layout callback that removes a given draw listener from a view's tree observer when a global
 * layout happens, which makes that draw listener stop after one layout.
 */
package app.metrics;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OneShotDrawListener drawListener;
    public final View view;

    public GlobalLayoutRemover(OneShotDrawListener oneShotDrawListener, View view) {
        this.drawListener = oneShotDrawListener;
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Only the draw listener is removed. This layout listener itself stays registered.
        this.view.getViewTreeObserver().removeOnDrawListener(this.drawListener);
    }
}
