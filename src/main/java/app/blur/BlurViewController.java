/*
 * Blurs whatever a root ViewGroup draws under a BlurView. updateBlurSize allocates a downscaled
 * bitmap and BitmapCanvas, updateBlur redraws the root into it at the view's offset and passes it
 * to the BlurAlgorithm, and draw stretches the result back over the view with an optional overlay
 * color. blurEnabled and blurReady gate both updateBlur and draw.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.handlers.AddToThisSessionHandler;

public final class BlurViewController implements BlurViewFacade
{
    public final int[] blurViewLocation;
    public BitmapCanvas blurCanvas;
    public Bitmap blurBitmap;
    /**
     * False at first and after disable; draw and updateBlur do nothing until updateBlurSize sets
     * it.
     */
    public boolean blurReady;
    public final int[] parentLocation;
    public final AddToThisSessionHandler preDrawListener;
    public final BlurView blurView;
    public final ViewGroup rootView;
    public boolean blurEnabled;
    public final BlurAlgorithm algorithm;
    public int overlayColor;
    public float blurRadius = 16.0F;

    public BlurViewController(BlurView blurView, ViewGroup viewGroup, int overlayColor, BlurAlgorithm blurAlgorithm)
    {
        parentLocation = new int[2];
        blurViewLocation = new int[2];
        preDrawListener = new AddToThisSessionHandler(1, this);
        blurEnabled = true;
        rootView = viewGroup;
        this.blurView = blurView;
        this.overlayColor = overlayColor;
        algorithm = blurAlgorithm;
        // RenderNodeBlur needs a Context for its software fallback.
        if (blurAlgorithm instanceof RenderNodeBlur) {
            ((RenderNodeBlur)blurAlgorithm).context = blurView.getContext();
        }
        updateBlurSize(blurView.getMeasuredWidth(), blurView.getMeasuredHeight());
    }

    public final void updateBlurSize(int width, int height)
    {
        setAutoUpdate(true);
        BlurAlgorithm blurAlgorithm = algorithm;
        View view = blurView;
        // A zero size, as in an unmeasured view, leaves nothing to blur, so the view stops
        // drawing; the listener added just above stays registered.
        if ((int)Math.ceil((height) / 6.0F) != 0 && (int)Math.ceil((width) / 6.0F) != 0)
        {
            view.setWillNotDraw(false);
            // Downscale by 6 and round the width up to a multiple of 64
            int roundedWidth = (int)Math.ceil(width / 6.0F);
            int remainder = roundedWidth % 64;
            // For example, width 1080 gives 180, and 180 % 64 = 52, so 180 - 52 + 64 = 192; an
            // exact multiple of 64 is kept as is.
            roundedWidth = remainder != 0 ? roundedWidth - remainder + 64 : roundedWidth;
            // Height keeps the aspect ratio: ceil(1920 / (1080 / 192.0)) = 342, giving a 192x342
            // bitmap.
            int roundedHeight = (int)Math.ceil(height / (width / (float) roundedWidth));
            blurAlgorithm.prepare();
            blurBitmap = Bitmap.createBitmap(roundedWidth, roundedHeight, Bitmap.Config.ARGB_8888);
            blurCanvas = new BitmapCanvas(blurBitmap);
            blurReady = true;
            updateBlur();
        }
        else
        {
            view.setWillNotDraw(true);
        }
    }

    @Override
    public final void disable()
    {
        setAutoUpdate(false);
        algorithm.release();
        blurReady = false;
    }

    @Override
    public final void updateSize()
    {
        View view = blurView;
        updateBlurSize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public final boolean draw(Canvas paramCanvas)
    {
        if (blurEnabled && blurReady)
        {
            // Drawing into the controller's own canvas would recurse
            if (paramCanvas instanceof BitmapCanvas) {
                // Skipping the BitmapCanvas keeps the blur view's own output out of the source
                // that updateBlur captures from the root.
                return false;
            }
            View view = blurView;
            // Undoes the downscale, e.g. 1080 / 192 = 5.625 horizontally.
            float scaleY = (float) view.getHeight() / blurBitmap.getHeight();
            float scaleX = (float) view.getWidth() / blurBitmap.getWidth();
            paramCanvas.save();
            paramCanvas.scale(scaleX, scaleY);
            algorithm.drawBlurred(paramCanvas, blurBitmap);
            paramCanvas.restore();
            // Drawn after restore so it covers the view unscaled; a color of 0 means no overlay.
            if (overlayColor != 0) {
                paramCanvas.drawColor(overlayColor);
            }
        }
        return true;
    }

    @Override
    public final BlurViewFacade setAutoUpdate(boolean enabled)
    {
        View view = rootView;
        ViewTreeObserver vto = view.getViewTreeObserver();
        AddToThisSessionHandler listener = preDrawListener;
        // Removing from both observers first keeps repeated calls from registering the listener
        // twice.
        vto.removeOnPreDrawListener(listener);
        blurView.getViewTreeObserver().removeOnPreDrawListener(listener);
        if (enabled)
        {
            view.getViewTreeObserver().addOnPreDrawListener(listener);
            // Views in different windows have separate view trees, so the blur view's observer
            // gets the listener as well.
            if (view.getWindowId() != blurView.getWindowId())
            {
                blurView.getViewTreeObserver().addOnPreDrawListener(listener);
            }
        }
        return this;
    }

    @Override
    public final BlurViewFacade setBlurEnabled(boolean paramBoolean)
    {
        blurEnabled = paramBoolean;
        setAutoUpdate(paramBoolean);
        blurView.invalidate();
        return this;
    }

    @Override
    public final BlurViewFacade setBlurRadius(float radius)
    {
        // No invalidate here: the new radius takes effect on the next updateBlur.
        blurRadius = radius;
        return this;
    }

    @Override
    public final BlurViewFacade setOverlayColor(int overlayColor)
    {
        if (this.overlayColor != overlayColor)
        {
            this.overlayColor = overlayColor;
            blurView.invalidate();
        }
        return this;
    }

    public final void updateBlur()
    {
        if (blurEnabled && blurReady)
        {
            // Clears the previous frame to transparent.
            blurBitmap.eraseColor(0);
            blurCanvas.save();
            int[] parentLoc = parentLocation;
            View view = rootView;
            view.getLocationOnScreen(parentLoc);
            View blurView = this.blurView;
            int[] blurLoc = blurViewLocation;
            blurView.getLocationOnScreen(blurLoc);

            int dx = blurLoc[0] - parentLoc[0];
            int dy = blurLoc[1] - parentLoc[1];
            float scaleY = (float) blurView.getHeight() / blurBitmap.getHeight();
            float scaleX = (float) blurView.getWidth() / blurBitmap.getWidth();
            // Translating by offset / scale and then scaling down puts the root's content at the
            // blur view's position onto the bitmap origin at bitmap size; e.g. dy = 600 with
            // scaleY 5.61 shifts about 107 bitmap pixels.
            blurCanvas.translate(-dx / scaleX, -dy / scaleY);
            blurCanvas.scale(1.0F / scaleX, 1.0F / scaleY);
            view.draw(blurCanvas);

            blurCanvas.restore();
            Bitmap bitmap2 = blurBitmap;
            float f = blurRadius;
            // The algorithm's return value becomes blurBitmap, so an implementation may return the
            // same bitmap or a new one.
            blurBitmap = algorithm.blur(bitmap2, f);
        }
    }
}
