/*
 * Builds a StaticLayout that copies a TextView's paint and line settings at a chosen text size and
 * width, so a caller can count lines before committing to a size. SpecialOfferOriginalView uses it
 * to test whether a billing line fits in two lines at 12sp.
 */
package app.premium

import android.graphics.text.LineBreakConfig
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.TextView

object StaticLayoutFactory {
    fun buildLayout(
        view: TextView,
        text: CharSequence,
        textPx: Float,
        widthPx: Int,
        maxLines: Int = Int.MAX_VALUE,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
    ): StaticLayout {
        // Copying the view's paint keeps its typeface and other paint settings while changing only
        // the size, and leaves the view's own paint untouched.
        val paint = TextPaint(view.paint).apply { textSize = textPx }
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, widthPx)
                .setAlignment(alignment)
                .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
                .setIncludePad(view.includeFontPadding)
                .setBreakStrategy(view.breakStrategy)
                .setHyphenationFrequency(view.hyphenationFrequency)
                .setJustificationMode(view.justificationMode)
                .setMaxLines(maxLines).also {
                    // Settings from later API levels are copied only where the running version
                    // supports them, so the measured line breaks follow the view on each version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        it.setUseLineSpacingFromFallbacks(view.isFallbackLineSpacing)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.setTextDirection(view.textDirectionHeuristic)
                    }
                    if (Build.VERSION.SDK_INT >= 33) {
                        it.setLineBreakConfig(LineBreakConfig.Builder()
                                .setLineBreakStyle(view.lineBreakStyle)
                                .setLineBreakWordStyle(view.lineBreakWordStyle)
                                .build()
                        )
                    }
                    if (Build.VERSION.SDK_INT >= 35) {
                        it.setUseBoundsForWidth(view.useBoundsForWidth)
                    }
                }.build()
    }
}
