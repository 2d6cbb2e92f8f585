/*
 * Operations BlurViewController implements for a blur view; each setter returns the facade so
 * calls can chain.
 */
package app.blur;

import android.graphics.Canvas;

public interface BlurViewFacade
{
    void disable();

    boolean draw(Canvas canvas);

    void updateSize();

    BlurViewFacade setAutoUpdate(boolean autoUpdate);

    BlurViewFacade setBlurEnabled(boolean blurEnabled);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setOverlayColor(int overlayColor);
}
