/*
 * Checks ScrollStateViewModel over a SavedStateHandle: a scroll position saved from one
 * NestedScrollView comes back on a new one, and a view model with nothing saved leaves a view
 * where it is. Each page is a 400 by 800 scroll view holding a 5000-pixel child, so it has room to
 * scroll. Restores are posted, so the new view has to be attached to a window and the main looper
 * idled before the position shows.
 */
package quotes

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.SavedStateHandle
import app.nordeza.ScrollStateViewModel
import com.google.android.material.appbar.AppBarLayout
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A guide page keeps its scroll position when its view is made again (back from another screen). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GuideScrollStateTest {

    /**
     * Views are built with the app theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_RBXProject)

    private fun page(): NestedScrollView = NestedScrollView(context).apply {
        // A 5000-pixel child in an 800-pixel frame leaves 4200 pixels of scroll range, enough for
        // the 300 and 120 used below.
        addView(View(context).apply { minimumHeight = 5000 }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000))
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        // Measured and laid out by hand so scrollTo has a range to clamp against before the view
        // is in any window.
        layout(0, 0, 400, 800)
    }

    @Test
    fun theScrollPositionOfALeftPageComesBackOnTheNewView() {
        val viewModel = ScrollStateViewModel(SavedStateHandle())
        val old = page()
        old.scrollTo(0, 300)
        viewModel.saveNestedScroll(old)
        // An app bar offset saved alongside the scroll; this test checks only the scroll coming
        // back.
        viewModel.saveAppBarOffset(-40)

        val fresh = page()
        val appBar = AppBarLayout(context)
        // The new view is on screen, as it is when the fragment's view is made again.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            .setContentView(android.widget.FrameLayout(context).apply { addView(appBar); addView(fresh) })
        viewModel.restoreNestedScroll(fresh, appBar)
        // The restore is posted to the views' queues.
        assertEquals(0, fresh.scrollY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300, fresh.scrollY)
    }

    @Test
    fun aPageNeverLeftIsNotMoved() {
        val viewModel = ScrollStateViewModel(SavedStateHandle())
        // A new view model starts with nothing saved.
        assertFalse(viewModel.hasSavedScrollState())
        val fresh = page()
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            .setContentView(android.widget.FrameLayout(context).apply { addView(fresh) })
        shadowOf(Looper.getMainLooper()).idle()
        fresh.scrollTo(0, 120)
        // With nothing saved and no app bar, the restore leaves the 120 in place.
        viewModel.restoreNestedScroll(fresh, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(120, fresh.scrollY)
        // Saving an app bar offset, even 0, counts as saved state.
        viewModel.saveAppBarOffset(0)
        assertTrue(viewModel.hasSavedScrollState())
    }
}
