/*
 * Drives the Sounds tab of MainActivity under Robolectric on a fixed 411x891dp screen. Each test
 * commits the onboarding prefs, starts the activity, selects the ambient item in the bottom bar,
 * and reads the Sounds ("f0") and Music ("f1") pages from the child fragment manager of the shown
 * fragment. Helpers from player (idle, online, shown, withText) run the looper and find views by
 * text. The tests cover the list/grid toggle and whether it survives a new activity, lists rebuilt
 * after visiting another tab, locked rows in both layouts, and chip filtering per tab.
 */
package explore

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import com.google.android.material.tabs.TabLayout
import app.home.model.OnboardingPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.idle
import player.online
import player.shown
import player.withText

/** The Sounds tab from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SoundsTabFromStartTest {
    private fun soundsTab(): MainActivity {
        // The prefs are written synchronously before the activity is built, so the new activity
        // reads them at start.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Setting selectedItemId selects the item as a tap would, and idle() lets that switch
        // finish before the page is read.
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        idle()
        return activity
    }

    /** Whether the sounds are laid out as a grid, and the picture of the top-right button. */
    private fun MainActivity.layout(): Pair<Boolean, Int> {
        val sounds = shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val button = findViewById<ImageView>(R.id.toggle_grid_layout)!!
        // createdFromResId is the drawable resource the button's image was loaded from, so the
        // pair reads (is grid, icon): list mode shows ic_grid and grid mode shows ic_list.
        return (sounds.binding!!.recyclerView.layoutManager is GridLayoutManager) to shadowOf(button.drawable).createdFromResId
    }

    @Test
    fun theTopRightButtonSwitchesBetweenListAndGridAndTheChoiceIsKept() {
        val activity = soundsTab()
        assertEquals(false to R.drawable.ic_grid, activity.layout())
        activity.findViewById<ImageView>(R.id.toggle_grid_layout)!!.performClick()
        idle()
        assertEquals(true to R.drawable.ic_list, activity.layout())
        // The app started again keeps the grid.
        assertEquals(true to R.drawable.ic_list, soundsTab().layout())
    }

    /** The titles the list shows. */
    private fun RecyclerView.titles() = (0 until childCount).mapNotNull { i ->
        listOf("Rain", "Waterfall", "Fire", "Piano", "Pads", "Flute").firstOrNull { getChildAt(i).withText(it) != null }
    }

    /** The list of the Sounds ("f0") or Music ("f1") page. */
    private fun MainActivity.list(tab: String) =
        (shown()!!.childFragmentManager.findFragmentByTag(tab) as? AmbienceSoundsFragment)?.binding?.recyclerView
            ?: (shown()!!.childFragmentManager.findFragmentByTag(tab) as MusicSoundsFragment).binding!!.recyclerView

    /**
     * The tab's own view is clicked rather than selected in code, so the tab change goes through
     * the click path.
     */
    private fun MainActivity.tab(position: Int) {
        findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(position)!!.view.performClick()
        idle()
    }

    /** Online, the lists show loading placeholders each time they are made again (grid mode: ShimmerLoadingBinding). */
    @Test
    fun theGridShowsItsSoundsAndMusicAfterAnotherTab() {
        val activity = soundsTab()
        // Called before the grid switch, so both lists are rebuilt while online.
        online()
        activity.findViewById<ImageView>(R.id.toggle_grid_layout)!!.performClick()
        idle()
        // Leaves for Explore and returns through the bottom bar item views, which makes the Sounds
        // screen build its lists again.
        fun away() {
            activity.findViewById<View>(R.id.exploreFragment)!!.performClick()
            idle()
            activity.findViewById<View>(R.id.mainAmbientFragment)!!.performClick()
            idle()
        }
        away()
        // Only the first two titles are compared; titles() keeps just the six known names, in
        // child order.
        assertEquals(listOf("Rain", "Waterfall"), activity.list("f0").titles().take(2))
        // The Music page is opened before leaving, so the second return checks the grid on "f1" as
        // well.
        activity.tab(1)
        away()
        assertEquals(listOf("Piano", "Pads"), activity.list("f1").titles().take(2))
    }

    /**
     * && binds tighter than ||, so the result is true for a visible SeekBar or for any group with
     * such a SeekBar somewhere below it.
     */
    private fun View.slider(): Boolean =
        this is SeekBar && visibility == View.VISIBLE || this is ViewGroup && (0 until childCount).any { getChildAt(it).slider() }

    /** The picture of the locked row's lock when shown, and whether the row shows a volume slider. */
    private fun RecyclerView.lock(title: String): Pair<Int?, Boolean> {
        // first() throws NoSuchElementException when no laid-out row carries the title.
        val row = (0 until childCount).map { getChildAt(it) }.first { it.withText(title) != null }
        val lock = row.findViewById<ImageView>(R.id.sound_row_three)!!
        // The drawable id becomes null when the lock view is hidden or has no drawable, so
        // (bt_icon, false) means the lock is shown and no slider is.
        return lock.drawable?.let { shadowOf(it).createdFromResId }.takeIf { lock.visibility == View.VISIBLE } to row.slider()
    }

    @Test
    fun anUnpaidListenersLockedRowsShowTheLockAndNoSliderInListAndGrid() {
        val activity = soundsTab()
        // Sounds rows lock with bt_icon and Music rows with dynamic_pictorial_basic; the same pair
        // is expected in list and grid mode.
        assertEquals(R.drawable.bt_icon to false, activity.list("f0").lock("Waterfall"))
        activity.tab(1)
        assertEquals(R.drawable.dynamic_pictorial_basic to false, activity.list("f1").lock("Pads"))
        activity.findViewById<ImageView>(R.id.toggle_grid_layout)!!.performClick()
        // One toggle switches both pages, which is why "f0" is checked in grid mode after
        // returning to tab 0.
        idle()
        assertEquals(R.drawable.dynamic_pictorial_basic to false, activity.list("f1").lock("Pads"))
        activity.tab(0)
        assertEquals(R.drawable.bt_icon to false, activity.list("f0").lock("Waterfall"))
    }

    /**
     * Clicks the view itself when it is clickable and its click succeeds, otherwise descendants
     * depth-first; any() stops at the first success.
     */
    private fun View.tap(): Boolean = isClickable && performClick() || this is ViewGroup && (0 until childCount).any { getChildAt(it).tap() }

    /** Taps the chip of that name in the one chip row shown; that row and its place on the screen. */
    private fun MainActivity.chip(name: String): Pair<Int, Int> {
        // single() throws unless exactly one of the two chip rows is shown, which is how the test
        // enforces one chip row per tab.
        val row = listOf(R.id.rv_chip_categories, R.id.rv_chip_subcategories).map { findViewById<RecyclerView>(it)!! }.single { it.isShown }
        (0 until row.childCount).map { row.getChildAt(it) }.first { it.withText(name) != null }.tap()
        idle()
        // getLocationOnScreen fills [x, y], so index 1 is the row's vertical position on screen.
        return row.id to IntArray(2).also { row.getLocationOnScreen(it) }[1]
    }

    @Test
    fun eachTabShowsOnlyItsOwnChipsInOnePlaceAndAChipFiltersItsOwnList() {
        val activity = soundsTab()
        // "Water" on Sounds sits in the category row and leaves only Rain and Waterfall.
        val (row, place) = activity.chip("Water")
        assertEquals(R.id.rv_chip_categories, row)
        assertEquals(listOf("Rain", "Waterfall"), activity.list("f0").titles())
        activity.tab(1)
        // On Music, the subcategory row must appear at the same y as the category row did, and
        // "New" leaves only Flute.
        assertEquals(R.id.rv_chip_subcategories to place, activity.chip("New"))
        assertEquals(listOf("Flute"), activity.list("f1").titles())
    }
}
