package G1

import android.graphics.Canvas
import android.text.TextPaint
import app.session2.SessionCustomDao

/**
 * Draws one plain line of text at the baseline origin with the owner's paint (kind 5), clipped
 * horizontally to the range when one is given; the counterpart of HeadlineLayoutDrawer for
 * unstyled lines.
 */
class h_2(
    private val owner: SessionCustomDao,
    private val clipRange: IntRange?,
    private val text: String,
    private val kind: Int
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        val range = clipRange
        if (range != null) {
            canvas.clipRect(range.first, -1_000_000, range.last + 1, 1_000_000)
        }
        canvas.drawText(text, 0.0f, 0.0f, owner.database as TextPaint)
    }
}
