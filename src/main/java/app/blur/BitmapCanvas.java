/*
 * Canvas type the blur controller uses to recognise its offscreen drawing.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BitmapCanvas extends Canvas
{
    public BitmapCanvas(Bitmap bitmap)
    {
        super(bitmap);
    }
}
