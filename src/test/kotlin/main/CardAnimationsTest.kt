package main

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import app.nordeza.ui.ShimmerOverlay
import app.nordeza.ui.ViewFadeAnimations
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.ImageLoadingShimmerDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The card animations: the fade of a card's badge views and the loading shimmer over its images. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardAnimationsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /** Showing from GONE starts small and transparent, then settles at full size; hiding snaps to GONE. */
    @Test
    fun fadeShowsFromHiddenThenSettles() {
        val view = View(context).apply { visibility = View.GONE }
        ViewFadeAnimations.setVisible(view, true, true)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(0f, view.alpha)
        assertEquals(0.92f, view.scaleX)
        assertTrue(ViewFadeAnimations.isFading(view))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(ViewFadeAnimations.isFading(view))
        assertEquals(1f, view.alpha)
        assertEquals(1f, view.scaleX)

        ViewFadeAnimations.hide(view, false)
        assertEquals(View.GONE, view.visibility)
    }

    /** A second animated call toward the same state keeps the running fade; one the other way replaces it. */
    @Test
    fun fadeTowardSameStateIsNotRestarted() {
        val view = View(context).apply { visibility = View.GONE }
        ViewFadeAnimations.setVisible(view, true, true)
        val running = view.getTag(R.id.tag_view_fade_state)
        ViewFadeAnimations.setVisible(view, true, true)
        assertSame(running, view.getTag(R.id.tag_view_fade_state))

        ViewFadeAnimations.setVisible(view, false, true)
        assertNotSame(running, view.getTag(R.id.tag_view_fade_state))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, view.visibility)
        assertFalse(ViewFadeAnimations.isFading(view))
    }

    /**
     * The shimmer covers the image until the last pending request completes; a cache hit reveals
     * at once, and later completions are ignored.
     */
    @Test
    fun shimmerRevealsAfterLastRequest() {
        val image = ImageView(context)
        val other = ImageView(context)
        val overlay = ShimmerOverlay(image, listOf(other), null, 0, null, false)
        assertTrue(overlay.shimmer is ImageLoadingShimmerDrawable)
        overlay.showShimmer()
        assertSame(overlay.shimmer, image.background)
        assertEquals(0, image.imageAlpha)
        assertEquals(0f, other.alpha)

        overlay.pendingViews.add(image)
        overlay.finishLoading()
        assertFalse(overlay.released)

        ShimmerOverlay.onRequestFinished(overlay, image, true)
        assertTrue(overlay.released)
        assertEquals(255, image.imageAlpha)
        assertEquals(1f, other.alpha)

        // The drawable is cached on the view: a later overlay for it reuses the same shimmer.
        assertSame(overlay.shimmer, ShimmerOverlay(image, emptyList(), null, 0, null, false).shimmer)
    }
}
