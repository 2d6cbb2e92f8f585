/*
 * Tests whether the text that J1.b builds for an index fits the view. It lays that candidate out
 * off-screen with the TextView's paint and line-breaking settings at the current layout width. It
 * returns true when the candidate needs at most maxLines lines and its final moreCue-length
 * characters all sit on the last line.
 */
package app.sheets

import android.graphics.text.LineBreakConfig
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.widget.TextView
import com.google.android.gms.internal.measurement.J1

internal class TextFitChecker(
    private val fullText: String,
    private val styledText: SpannableString,
    private val moreCue: String,
    private val textView: TextView,
    private val maxLines: Int,
    private val textLayout: Layout,
) : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean {
        val candidate = J1.b(fullText, styledText, index, moreCue)
        val hiddenChars = moreCue.length
        val availableWidth = textLayout.width
        val length = candidate.length

        val testBuilder = StaticLayout.Builder.obtain(
            candidate, 0, length, textView.paint, availableWidth,
        )
            .setBreakStrategy(textView.breakStrategy)
            .setHyphenationFrequency(textView.hyphenationFrequency)
            .setJustificationMode(textView.justificationMode)

        // Each guarded call needs at least the checked API level; copying these settings keeps the
        // test breaking lines the way the TextView itself would.
        if (Build.VERSION.SDK_INT >= 29) {
            testBuilder.setTextDirection(textView.textDirectionHeuristic)
        }
        if (Build.VERSION.SDK_INT >= 33) {
            val config = LineBreakConfig.Builder()
                .setLineBreakStyle(textView.lineBreakStyle)
                .setLineBreakWordStyle(textView.lineBreakWordStyle)
                .build()
            testBuilder.setLineBreakConfig(config)
        }
        if (Build.VERSION.SDK_INT >= 35) {
            testBuilder.setUseBoundsForWidth(textView.useBoundsForWidth)
        }

        val testLayout = testBuilder.build()
        // For example, a 120-character candidate with an 8-character moreCue gives moreStart 112:
        // a last line starting at 105 passes, while one starting at 115 fails.
        val lastLine = testLayout.lineCount - 1
        val moreStart = length - hiddenChars
        return testLayout.lineCount <= maxLines && testLayout.getLineStart(lastLine) <= moreStart
    }
}
