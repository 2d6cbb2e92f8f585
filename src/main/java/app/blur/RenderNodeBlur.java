/*
 * Blurs through a RenderNode. blur records the bitmap into the node with a blur RenderEffect and
 * returns the bitmap unchanged, and drawBlurred draws the node on hardware canvases. Software
 * canvases use a lazily created RenderScriptBlur with the radius from the last blur call.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

public final class RenderNodeBlur implements BlurAlgorithm
{
    public int bitmapHeight;
    public int bitmapWidth;
    /**
     * Must be set before a software draw, since the fallback helper is built from it;
     * BlurViewController sets it.
     */
    public Context context;
    public RenderScriptBlur helper;
    public float radius;

    public RenderNodeBlur()
    {
        radius = 1.0F;
        renderNode = new RenderNode("BlurViewNode");
    }

    @Override
    public final void drawBlurred(Canvas canvas, Bitmap blurBitmap)
    {
        if (canvas.isHardwareAccelerated())
        {
            canvas.drawRenderNode(renderNode);
        } else {
            // Software canvases cannot draw a RenderNode
            if (helper == null) {
                helper = new RenderScriptBlur(context);
            }
            helper.blur(blurBitmap, radius);
            canvas.drawBitmap(blurBitmap, 0.0F, 0.0F, helper.paint);
        }
    }

    @Override
    public final Bitmap blur(Bitmap toBlur, float blurRadius)
    {
        radius = blurRadius;
        // The node's bounds are reset only when the bitmap size changes.
        if (toBlur.getHeight() != bitmapHeight || toBlur.getWidth() != bitmapWidth)
        {
            bitmapHeight = toBlur.getHeight();
            bitmapWidth = toBlur.getWidth();
            renderNode.setPosition(0, 0, bitmapWidth, bitmapHeight);
        }
        renderNode.beginRecording().drawBitmap(toBlur, 0.0F, 0.0F, null);
        renderNode.endRecording();
        RenderNode renderNode = this.renderNode;
        float f = blurRadius;
        Shader.TileMode tileMode = Shader.TileMode.MIRROR;
        // MIRROR tiling reflects the edge pixels beyond the bounds, so the edges do not fade.
        renderNode.setRenderEffect(RenderEffect.createBlurEffect(f, f, tileMode));
        return toBlur;
    }

    @Override
    public final void prepare()
    {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    @Override
    public final void release()
    {
        // Frees the recorded content; the helper is released only if a software draw created it.
        renderNode.discardDisplayList();
        RenderScriptBlur renderScriptBlur = helper;
        if (renderScriptBlur != null) {
            renderScriptBlur.release();
        }
    }
    public final RenderNode renderNode;
}
