package app.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.ShareBitmapJob
import kotlinx.coroutines.launch

/**
 * Shares a quote as a picture: the quote and its author drawn on a square card, saved to the
 * cache (ShareBitmapJob) and offered through the chooser, whose pick ShareDestinationReceiver
 * reports. Written from its callers (the quote share buttons), which the first commit lacks.
 */
object ShareHelper {
    private const val SIZE = 1080
    private const val MARGIN = 96

    @JvmStatic
    fun shareText(quote: String, author: String, fragment: Fragment) {
        val bitmap = renderQuote(quote, author)
        fragment.lifecycleScope.launch(block = ShareBitmapJob(bitmap, fragment, fragment.context))
    }

    @JvmStatic
    fun renderQuote(quote: String, author: String): Bitmap {
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(0x12, 0x14, 0x2B))
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 56f }
        val text = if (author.isBlank()) quote else "$quote\n\n— $author"
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, SIZE - 2 * MARGIN)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .build()
        canvas.save()
        canvas.translate(MARGIN.toFloat(), ((SIZE - layout.height) / 2).coerceAtLeast(MARGIN).toFloat())
        layout.draw(canvas)
        canvas.restore()
        return bitmap
    }
}
