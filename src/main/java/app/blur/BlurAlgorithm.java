/*
 * Contract for blurring a bitmap, drawing the result, and acquiring or releasing resources.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface BlurAlgorithm
{
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void drawBlurred(Canvas canvas, Bitmap bitmap);

    void prepare();

    void release();
}
