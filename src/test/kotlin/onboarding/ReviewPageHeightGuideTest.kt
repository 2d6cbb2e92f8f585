/*
 * These tests measure ReviewPageHeightGuide at a fixed width with unbounded height and check
 * measuredHeight as its review list changes. With no reviews or zero width the height is 0.
 * Otherwise the height grows with the longest review text. A new list at the same width gives a
 * new height.
 */
package onboarding

import android.view.View.MeasureSpec
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import app.onboarding2.ReviewObject
import com.project.rbxproject.Onboarding.ReviewPageHeightGuide
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewPageHeightGuideTest {

    /**
     * The view is built with the app theme and no attributes, so it can inflate its text styles
     * outside an activity.
     */
    private val guide = ReviewPageHeightGuide(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_RBXProject), null)

    private fun measureAt(width: Int): Int {
        // The width is exact and the height unspecified, so measuredHeight comes from the content
        // alone.
        guide.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return guide.measuredHeight
    }

    @Test
    fun measuresTheTallestReviewAndRecomputesWhenTheListChanges() {
        // With no reviews set, the guide measures to 0.
        assertEquals(0, measureAt(400))

        guide.reviews = listOf(ReviewObject("A", "Short."))
        val oneLine = measureAt(400)
        assertTrue(oneLine > 0)

        // Same width, new list: the cached height is dropped and the longest review wins.
        guide.reviews = listOf(ReviewObject("A", "Short."), ReviewObject("B", "Long review text. ".repeat(30)))
        // A roughly 540-character review at 400 px wraps to more lines than "Short." does.
        assertTrue(measureAt(400) > oneLine)
    }

    @Test
    fun zeroWidthGivesZeroHeight() {
        guide.reviews = listOf(ReviewObject("A", "Short."))
        // Zero width gives 0 even when a review is set.
        assertEquals(0, measureAt(0))
    }
}
