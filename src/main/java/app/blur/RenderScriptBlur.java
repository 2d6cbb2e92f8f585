package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The blur for canvases that cannot draw a RenderNode (the callers' {@code RenderScriptBlur}):
 * a box blur in software over the downscaled bitmap, in place.
 */
public final class RenderScriptBlur implements BlurAlgorithm
{
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RenderScriptBlur(Context context)
    {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius)
    {
        int r = Math.max(1, Math.round(blurRadius));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!bitmap.isMutable() || w == 0 || h == 0) {
            return bitmap;
        }
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(px, tmp, w, h, r, 1, w);
        boxPass(tmp, px, h, w, r, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One direction of the box blur: {@code step} walks a line, {@code lineStep} moves between lines. */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep)
    {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public void drawBlurred(Canvas canvas, Bitmap bitmap)
    {
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    }

    @Override
    public void prepare()
    {
    }

    @Override
    public void release()
    {
    }
}
