/*
 * Holds one line of a text layout, with an optional columns range, its text and the paint settings
 * that render it.
 */
package app.premium

import android.graphics.Typeface
import android.text.Layout

data class LettersOfALine(
    val layout: Layout,
    val line: Int,
    val columns: IntRange?,
    val words: CharSequence,
    val textSize: Float,
    val typeface: Typeface?,
    val letterSpacing: Float,
    val textScaleX: Float,
    val textSkewX: Float,
    val flags: Int,
    val fontFeatureSettings: String?
)
