/*
 * Adjusts a color from a dp value using theme attributes and the display density, all read once at
 * construction. blendColor returns the input unchanged unless the feature attribute is on and the
 * color, made opaque, equals shadowColor. Otherwise it passes a logarithmic fraction and minAlpha
 * to AppUtils.withScaledAlpha, optionally multiplies in targetColor, and restores the input's
 * alpha.
 */
package app.ui.color;

import app.tasks.AppUtils;

import colors.ColorBlend;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.internal.play_billing.q0_2;

public final class ColorAlphaBlender {
    /**
     * Math.round(5.1) is 5, the alpha given to targetColor before it is multiplied in.
     */
    public static final int ROUND_FACTOR = (int) Math.round(5.1000000000000005d);
    public final boolean enabled;
    public final float density;
    public final int minAlpha;
    public final int shadowColor;
    public final int targetColor;

    public ColorAlphaBlender(Context context) {
        boolean enabledAttr = q0_2.F(context, 2130969042, false);
        int minAlphaAttr = AppUtils.resolveAttrColor(context, 2130969041, 0);
        int targetColorAttr = AppUtils.resolveAttrColor(context, 2130969040, 0);
        int shadowColorAttr = AppUtils.resolveAttrColor(context, 2130968889, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.enabled = enabledAttr;
        this.minAlpha = minAlphaAttr;
        this.targetColor = targetColorAttr;
        this.shadowColor = shadowColorAttr;
        this.density = displayDensity;
    }

    public final int blendColor(int color, float dp) {
        float fraction;
        // The input is compared with its alpha forced to 255, so inputs that differ only in alpha
        // match alike.
        if (!this.enabled || ColorBlend.withAlpha(color, 255) != this.shadowColor) {
            return color;
        }
        float density = this.density;
        // Example: density 2 and dp 2 give log1p(1) ≈ 0.693; times 4.5 plus 2 is about 5.12, so
        // fraction ≈ 0.051. Nonpositive inputs give 0.
        if (density <= 0.0f || dp <= 0.0f) {
            fraction = 0.0f;
        } else {
            // Logarithmic ramp over the density-scaled value, capped at 1
            fraction = Math.min(((((float) Math.log1p(dp / density)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
        }
        int alpha = Color.alpha(color);
        int blended = AppUtils.withScaledAlpha(ColorBlend.withAlpha(color, 255), fraction, this.minAlpha);
        if (fraction > 0.0f) {
            int target = this.targetColor;
            if (target != 0) {
                blended = ColorBlend.multiplyLinear(ColorBlend.withAlpha(target, ROUND_FACTOR), blended);
            }
        }
        // Puts back the alpha that was read from the input before blending.
        return ColorBlend.withAlpha(blended, alpha);
    }
}
