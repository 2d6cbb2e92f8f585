/*
 * Starts MainActivity with today's daily breathing exercise stored as a given BelreniaType, then
 * finds that card in HomeFragment's list and taps it. The home list is forced to 480x8000 px so
 * every section binds, and texts are found by flattening the view tree. A tap climbs from the
 * title to the first ancestor with a click listener. The unlocked BOX case expects
 * belreniaFragment and the pager position in the activity-scoped BelreniaViewModel, and the locked
 * CO2 case expects planPickerFragment.
 */
package home

import android.content.Context.MODE_PRIVATE
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sound.model.BelreniaType
import app.viewmodel.BelreniaViewModel
import androidx.lifecycle.ViewModelProvider
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.idle
import java.time.LocalDate

/** Job 3/12: Home's daily breathing card shows today's exercise; a tap opens it in the catalogue, or the paywall when locked. */
@RunWith(RobolectricTestRunner::class)
class DailyBelreniaFromStartTest {
    /** Starts on Home with today's exercise stored as [type] (the catalogue lists the types in order). */
    private fun startWithToday(type: BelreniaType): Pair<MainActivity, HomeFragment> {
        // The date is today's ISO string (LocalDate.toString) and the index is the type's ordinal;
        // both are committed before the activity starts, so Home begins with that type as today's
        // exercise.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1)
            .putString("HOME_BELRENIA_LAST_SELECTED_DATE", LocalDate.now().toString())
            .putInt("HOME_BELRENIA_SELECTED_ITEM_INDEX", type.ordinal).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity to activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    /**
     * Pre-order: the view first, then each child's subtree in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The daily card's title, the home list laid out tall enough for every section. */
    private fun cardTitle(activity: MainActivity, title: String): TextView {
        val list = activity.findViewById<RecyclerView>(R.id.homeList)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 8000)
        // single() throws if the title text is missing or appears more than once.
        return views(list).filterIsInstance<TextView>().single { it.text.toString() == title }
    }

    /** Taps the daily card. */
    private fun tapDailyCard(activity: MainActivity, title: String) {
        val card = cardTitle(activity, title)
        var clickable: View = card
        // Climbs parent by parent until a view has a click listener; if none does, the cast of the
        // non-View root parent throws ClassCastException.
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        idle()
    }

    @Test
    fun theUnlockedExerciseOpensOnItsPageOfTheCatalogue() {
        val (activity, home) = startWithToday(BelreniaType.BOX)
        val today = home.homeViewModel.dailyBelrenia.value
        assertEquals(BelreniaType.BOX, today.belreniaType)
        // The adapter holds only today's card.
        assertEquals(1, home.belreniaAdapter!!.itemCount)
        // The card's description shows under its title, not over it.
        val title = cardTitle(activity, activity.getString(today.titleRes))
        // The description is found from the title's parent, so both tops and bottoms are in the
        // same parent's coordinates.
        assertTrue((title.parent as View).findViewById<View>(R.id.descriptionView)!!.top >= title.bottom)

        tapDailyCard(activity, activity.getString(today.titleRes))
        assertEquals(R.id.belreniaFragment, activity.navController!!.currentDestination!!.id)
        // ViewModelProvider(activity) returns the activity-scoped instance, so the pager position
        // set by the tap is visible here, and BOX's ordinal is the expected page.
        assertEquals(BelreniaType.BOX.ordinal, ViewModelProvider(activity)[BelreniaViewModel::class.java].viewPagerPosition.value)
    }

    @Test
    fun aLockedExerciseOpensThePaywallForAnUnpaidListener() {
        val (activity, home) = startWithToday(BelreniaType.CO2)
        val today = home.homeViewModel.dailyBelrenia.value
        // CO2 is expected to be locked for this unpaid listener, so the tap must reach the paywall
        // rather than the catalogue.
        assertEquals(true, today.isLocked)

        tapDailyCard(activity, activity.getString(today.titleRes))
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
    }
}
