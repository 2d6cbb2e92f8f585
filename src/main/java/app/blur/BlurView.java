/*
 * A FrameLayout that reads its overlay color from layout attributes and, once setupWith runs,
 * hands drawing, resizing and auto-update to a BlurViewController. Before setup, each setter
 * except the overlay color does nothing and returns null. Attaching to a hardware-accelerated
 * window turns auto-update on, and detaching turns it off.
 */
package app.blur;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view that blurs what its root draws behind it; the callers' {@code BlurView}. Until
 * {@link #setupWith} runs it draws like a plain FrameLayout.
 */
public class BlurView extends FrameLayout
{
    public BlurViewFacade blurController;
    public int overlayColor;

    public BlurView(Context context)
    {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Index 0 of BlurResources.attrIds is the overlay color, which is 0 when the attribute is
        // unset. recycle hands the TypedArray back for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, BlurResources.attrIds, 0, 0);
        overlayColor = a.getColor(0, 0);
        a.recycle();
    }

    public BlurViewFacade setupWith(android.view.ViewGroup rootView, BlurAlgorithm algorithm)
    {
        // The previous controller is disabled before it is replaced, so a second setupWith leaves
        // only one controller active.
        if (blurController != null) {
            blurController.disable();
        }
        // The controller takes the overlay color current at this point, so a color set earlier
        // through setOverlayColor carries over.
        BlurViewController controller = new BlurViewController(this, rootView, overlayColor, algorithm);
        blurController = controller;
        return controller;
    }

    public BlurViewFacade setBlurRadius(float radius)
    {
        return blurController == null ? null : blurController.setBlurRadius(radius);
    }

    public BlurViewFacade setOverlayColor(int overlayColor)
    {
        // The color is kept on the view even without a controller, so a later setupWith picks it
        // up.
        this.overlayColor = overlayColor;
        return blurController == null ? null : blurController.setOverlayColor(overlayColor);
    }

    public BlurViewFacade setBlurAutoUpdate(boolean autoUpdate)
    {
        return blurController == null ? null : blurController.setAutoUpdate(autoUpdate);
    }

    public BlurViewFacade setBlurEnabled(boolean enabled)
    {
        return blurController == null ? null : blurController.setBlurEnabled(enabled);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // When the controller's draw returns false, super.draw is skipped and the view draws
        // nothing itself for that frame.
        if (blurController == null || blurController.draw(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (blurController != null) {
            blurController.updateSize();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Auto-update is turned back on only for hardware-accelerated windows.
        if (blurController != null && isHardwareAccelerated()) {
            blurController.setAutoUpdate(true);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (blurController != null) {
            blurController.setAutoUpdate(false);
        }
    }
}
