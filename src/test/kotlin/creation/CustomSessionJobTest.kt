package creation

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.ui.callbacks.SessionBeatTouchCallback
import adapters.PreMadeItem
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import player.openPlayer
import player.withText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Job 10 from the start: the library's speed dial opens the session screen; two beats are found
 * by the beat search and added with their durations (one changed from its row), dragged into a new order, saved under a name
 * in that order, played from the prompt (the service plays the first step's beat, then the second when the
 * first's time ends), edited
 * from the sessions tab (order and name saved in place) and deleted there.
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

    /** The session screen's add button, the search typed, the beat picked, its minutes set on the duration sheet. */
    private fun addStep(a: MainActivity, screen: SessionCreationV2Fragment, title: String, minutes: Int) {
        val add = if (screen.binding!!.itemsStateContainer.visibility == View.VISIBLE) screen.binding!!.itemsAddButton else screen.binding!!.emptyAddButton
        add.performClick()
        settle()
        assertEquals(R.id.fragmentSessionCreationAutoCreate, a.navController!!.currentDestination!!.id)
        val search = current(a) as SessionBeatSearchFragment
        search.binding!!.searchEditText.setText(title)
        settle()
        val results = search.binding!!.searchRecyclerView
        assertEquals(View.VISIBLE, results.visibility)
        layout(results)
        val position = search.beatAdapter.currentList.indexOfFirst { it is PreMadeItem && it.beat.title == title }
        assertTrue(position >= 0)
        results.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        val sheet = search.parentFragmentManager.findFragmentByTag("session_duration") as BelreniaAndSessionTimerBottomSheetDialogFragment
        sheet.minutesPicked = minutes.toLong() // the minutes wheel
        sheet.binding.buttonView.performClick()
        settle()
        assertEquals("$title added to the session", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.itemsViewModel.items.value.any { it.title == title && it.fullTimeSeconds == minutes * 60 })
        search.binding!!.backButton.performClick()
        settle()
        assertEquals(R.id.sessionCreationV2Fragment, a.navController!!.currentDestination!!.id)
    }

    private fun sessionMenu(a: MainActivity): DialogFragment {
        val lib = current(a) as CustomFragment
        lib.selectTab(2)
        settle()
        val sessions = lib.childFragmentManager.fragments.filterIsInstance<CustomSessionFragment>().first()
        layout(sessions.binding.recyclerView)
        val card = sessions.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        card.findViewById<View>(R.id.session_card_menu_button)!!.performClick()
        idle()
        return a.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
    }

    @Test
    fun aSessionOfTwoSearchedBeatsIsBuiltReorderedSavedPlayedEditedAndDeleted() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val (a, service) = mainWithBoundService() // MainActivity, bound to its MusicService
        idle()
        a.binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        val library = current(a) as CustomFragment
        library.binding!!.fifthView.performClick() // the speed dial
        library.binding!!.thirdView.performClick() // its "new session"
        settle()
        assertEquals(R.id.sessionCreationV2Fragment, a.navController!!.currentDestination!!.id)
        val screen = current(a) as SessionCreationV2Fragment
        // The screen's back, add and save buttons are on it with a size.
        assertTrue(listOf(screen.binding!!.backButton, screen.binding!!.emptyAddButton, screen.binding!!.actionButton).all { it.height > 0 })

        // Two steps through the beat search: type, pick the beat, give its duration.
        addStep(a, screen, "Deep Delta", 5)
        addStep(a, screen, "Beta Focus", 10)
        settle()
        assertEquals(View.VISIBLE, screen.binding!!.itemsStateContainer.visibility)
        val rows = screen.binding!!.beatRecycler
        layout(rows)
        assertEquals(2, rows.adapter!!.itemCount)

        // A tap on a step opens its duration sheet; the saved minutes replace the step's own.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val durationSheet = screen.parentFragmentManager.findFragmentByTag("edit_duration") as BelreniaAndSessionTimerBottomSheetDialogFragment
        durationSheet.minutesPicked = 7
        durationSheet.binding.buttonView.performClick()
        settle()
        assertEquals(420, screen.itemsViewModel.items.value.single { it.title == "Deep Delta" }.fullTimeSeconds)
        layout(rows)

        // Drag the first step below the second.
        val drag = SessionBeatTouchCallback(screen)
        val first = rows.findViewHolderForAdapterPosition(0)!!
        assertTrue(drag.onMove(rows, first, rows.findViewHolderForAdapterPosition(1)!!))
        drag.clearView(rows, first)
        settle()
        assertEquals(listOf("Beta Focus" to 0, "Deep Delta" to 1), screen.itemsViewModel.items.value.map { it.title to it.position })

        // Save under a name; the prompt plays it.
        screen.binding!!.actionButton.performClick()
        idle()
        val save = screen.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        save.requireView().findViewById<EditText>(R.id.et_name)!!.setText("Evening")
        save.requireView().findViewById<View>(R.id.btn_create)!!.performClick()
        settle()
        val saved = runBlocking { screen.sessionEditViewModel.dataStore.first() }.single()
        assertEquals("Evening", saved.title)
        assertEquals(listOf("Beta Focus", "Deep Delta"), saved.sessionItems.map { it.title })
        assertEquals(listOf(250f to 14f, 200f to 2.5f), saved.sessionItems.map { it.left to it.right })
        assertEquals(listOf(600, 420), saved.sessionItems.map { it.fullTimeSeconds })
        screen.discardDialog!!.findViewById<Button>(R.id.exitBtn)!!.performClick()
        settle()
        val playing = screen.creationViewModel.playPageObjectLive.value!!
        assertEquals("Evening", playing.title)
        assertEquals(3, playing.type)
        assertEquals(listOf("Beta Focus", "Deep Delta"), playing.sessionItems!!.map { it.title })
        assertEquals(R.id.customFragment, a.navController!!.currentDestination!!.id)

        // The service's session player plays the first step's beat, and the second when the first's ten minutes end.
        val player = service.sessionPlayer!!
        assertEquals(0, player.beatIndex)
        assertEquals(250f to 14f, player.primaryFader!!.carrierHz to player.primaryFader!!.beatHz)
        assertTrue(player.primaryFader!!.running)
        idle(590_000)
        settle() // 595 s into the step
        assertEquals(0, player.beatIndex)
        idle(10_000)
        settle()
        assertEquals(1, player.beatIndex)
        assertEquals(200f to 2.5f, player.primaryFader!!.carrierHz to player.primaryFader!!.beatHz)
        assertTrue(player.primaryFader!!.running)
        // The player sheet lists the session's steps (its rows laid out, the first one done).
        val sheet = a.openPlayer().requireView()
        layout(sheet)
        assertNotNull(sheet.withText("Beta Focus"))
        player.stop() // its generators end here, not with the test
        settle()

        // The sessions tab lists it; its menu edits it: the steps come back, are put in the first order and saved
        // under a new name in place.
        sessionMenu(a).requireView().findViewById<View>(R.id.btn_edit)!!.performClick()
        settle()
        assertEquals(R.id.sessionCreationV2Fragment, a.navController!!.currentDestination!!.id)
        val edit = current(a) as SessionCreationV2Fragment
        assertEquals(listOf("Beta Focus", "Deep Delta"), edit.itemsViewModel.items.value.map { it.title })
        val rows2 = edit.binding!!.beatRecycler
        layout(rows2)
        val drag2 = SessionBeatTouchCallback(edit)
        val top = rows2.findViewHolderForAdapterPosition(0)!!
        assertTrue(drag2.onMove(rows2, top, rows2.findViewHolderForAdapterPosition(1)!!))
        drag2.clearView(rows2, top)
        settle()
        edit.binding!!.actionButton.performClick()
        idle()
        val save2 = edit.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        save2.requireView().findViewById<EditText>(R.id.et_name)!!.setText("Evening two")
        save2.requireView().findViewById<View>(R.id.btn_create)!!.performClick()
        settle()
        val edited = runBlocking { edit.sessionEditViewModel.dataStore.first() }.single()
        assertEquals(saved.id, edited.id)
        assertEquals("Evening two", edited.title)
        assertEquals(listOf("Deep Delta", "Beta Focus"), edited.sessionItems.map { it.title })
        assertEquals(R.id.customFragment, a.navController!!.currentDestination!!.id)

        // Its menu deletes it.
        sessionMenu(a).requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        settle()
        assertEquals(0, runBlocking { screen.sessionEditViewModel.dataStore.first() }.size)
    }
}
