package creation

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.ui.callbacks.SessionBeatTouchCallback
import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job 10 from the start: the library's speed dial opens the session screen; two steps with their
 * durations are listed, dragged into a new order, saved under a name in that order, played from
 * the prompt (the player gets the session's steps in order) and deleted from the sessions tab.
 * The steps enter through the shared step list that the beat search's duration sheet fills (that
 * search screen's layout is not in the build yet).
 */
@RunWith(RobolectricTestRunner::class)
class CustomSessionJobTest {
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun settle() = repeat(10) { Thread.sleep(100); idle() }
    private fun current(a: MainActivity): Fragment = a.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun aSessionOfTwoBeatsIsBuiltReorderedSavedPlayedAndDeleted() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        a.binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        val library = current(a) as CustomFragment
        library.binding!!.fifthView.performClick() // the speed dial
        library.binding!!.thirdView.performClick() // its "new session"
        settle()
        assertEquals(R.id.sessionCreationV2Fragment, a.navController!!.currentDestination!!.id)
        val screen = current(a) as SessionCreationV2Fragment

        screen.itemsViewModel.addItem(SessionCustomItem("Alpha", 200f, 210f, false, false).apply { contentId = "a"; totalMinutes = 5; fullTimeSeconds = 300 })
        screen.itemsViewModel.addItem(SessionCustomItem("Theta", 150f, 156f, false, false).apply { contentId = "t"; totalMinutes = 10; fullTimeSeconds = 600 })
        settle()
        assertEquals(View.VISIBLE, screen.binding!!.itemsStateContainer.visibility)
        val rows = screen.binding!!.beatRecycler
        layout(rows)
        assertEquals(2, rows.adapter!!.itemCount)

        // Drag the first step below the second.
        val drag = SessionBeatTouchCallback(screen)
        val first = rows.findViewHolderForAdapterPosition(0)!!
        assertTrue(drag.onMove(rows, first, rows.findViewHolderForAdapterPosition(1)!!))
        drag.clearView(rows, first)
        settle()
        assertEquals(listOf("Theta" to 0, "Alpha" to 1), screen.itemsViewModel.items.value.map { it.title to it.position })

        // Save under a name; the prompt plays it.
        screen.binding!!.actionButton.performClick()
        idle()
        val save = screen.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        save.requireView().findViewById<EditText>(R.id.et_name)!!.setText("Evening")
        save.requireView().findViewById<View>(R.id.btn_create)!!.performClick()
        settle()
        val saved = runBlocking { screen.sessionEditViewModel.dataStore.first() }.single()
        assertEquals("Evening", saved.title)
        assertEquals(listOf("Theta", "Alpha"), saved.sessionItems.map { it.title })
        assertEquals(listOf(600, 300), saved.sessionItems.map { it.fullTimeSeconds })
        screen.discardDialog!!.findViewById<Button>(R.id.exitBtn)!!.performClick()
        settle()
        val playing = screen.creationViewModel.playPageObjectLive.value!!
        assertEquals("Evening", playing.title)
        assertEquals(3, playing.type)
        assertEquals(listOf("Theta", "Alpha"), playing.sessionItems!!.map { it.title })
        assertEquals(R.id.customFragment, a.navController!!.currentDestination!!.id)

        // The sessions tab lists it; its menu deletes it.
        val lib = current(a) as CustomFragment
        lib.selectTab(2)
        settle()
        val sessions = lib.childFragmentManager.fragments.filterIsInstance<CustomSessionFragment>().first()
        layout(sessions.binding.recyclerView)
        val card = sessions.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        card.findViewById<View>(R.id.session_card_menu_button)!!.performClick()
        idle()
        val menu = a.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        menu.requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        settle()
        assertEquals(0, runBlocking { screen.sessionEditViewModel.dataStore.first() }.size)
    }
}
