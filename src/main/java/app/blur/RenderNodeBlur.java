package app.blur;

import app.compat.RenderEffects;
import app.graphics.RenderNodes;

import F2.f_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.graphics.Shader;

/**
 * Blurs through a RenderNode effect on hardware canvases. Software canvases use helper instead.
 */
public final class RenderNodeBlur implements BlurAlgorithm
{
    public int bitmapHeight;
    public int bitmapWidth;
    public Context context;
    public f_2 helper;
    public float radius;

    public RenderNodeBlur()
    {
        radius = 1.0F;
        renderNode = RenderNodes.create();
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
                // Created lazily on the first software draw, using the context set by
                // BlurViewController.
                helper = new f_2(context);
            }
            helper.e(blurBitmap, radius);
            canvas.drawBitmap(blurBitmap, 0.0F, 0.0F, (Paint) helper.c);
        }
    }

    @Override
    public final Bitmap blur(Bitmap toBlur, float blurRadius)
    {
        radius = blurRadius;
        // The node is resized only when the bitmap's dimensions change.
        if (toBlur.getHeight() != bitmapHeight || toBlur.getWidth() != bitmapWidth)
        {
            bitmapHeight = toBlur.getHeight();
            bitmapWidth = toBlur.getWidth();
            RenderNodes.setSize(renderNode, bitmapWidth, bitmapHeight);
        }
        // Re-recorded on every call, so the node always reflects the latest bitmap.
        renderNode.beginRecording().drawBitmap(toBlur, 0.0F, 0.0F, null);
        renderNode.endRecording();
        RenderNode renderNode = this.renderNode;
        float f = blurRadius;
        Shader.TileMode tileMode = Shader.TileMode.MIRROR;
        RenderEffects.applyEffect(renderNode, RenderEffects.createBlur(f, f));
        // The bitmap itself is returned unchanged. The blur exists only on the node's effect,
        // applied when drawn.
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
        renderNode.discardDisplayList();
        f_2 renderScriptBlur = helper;
        // Null when no software draw has happened, so there is nothing to free.
        if (renderScriptBlur != null) {
            renderScriptBlur.b();
        }
    }
    public final RenderNode renderNode;
}
