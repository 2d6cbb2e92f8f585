package transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Lets the neighbouring review pages peek in by [peekDp] and shrinks them a little. */
class ReviewPageTransformer(private val peekDp: Int) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = peekDp * page.resources.displayMetrics.density
        page.translationX = -offset * position
        val scale = 1f - 0.1f * abs(position).coerceAtMost(1f)
        page.scaleY = scale
    }
}
