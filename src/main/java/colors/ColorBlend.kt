package colors

import androidx.core.graphics.ColorUtils

/** Colour helpers over androidx ColorUtils, with the thread-local XYZ buffer the luminance check reuses. */
object ColorBlend {
    @JvmField
    val tempArray: ThreadLocal<DoubleArray> = ThreadLocal()

    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    @JvmStatic
    fun multiplyLinear(foreground: Int, background: Int): Int = ColorUtils.compositeColors(foreground, background)
}
