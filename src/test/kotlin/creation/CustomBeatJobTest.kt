/*
 * Drives the whole app under Robolectric to build one custom beat through the library screen and
 * follow it to the end. Typed carrier, beat and preview volume values are accepted or refused on
 * bottom sheets, the preview engine plays them, the save sheet stores a row, and the row's menu
 * reopens it for editing and then deletes it. Every step follows one pattern: act on a view, then
 * advance the paused main looper, so posted UI work and background writes finish before the next
 * assertion. current() reads the shown destination, sheet() finds a dialog by tag, and beats()
 * reads the stored list through the list page's own view model. The second test seeds one beat
 * directly and checks that deleting it empties both the store and the adapter.
 */
package creation

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import app.viewmodel.RepositoryViewModel
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job 9 from the start: the library tab's speed dial opens the creation screen; a carrier out of
 * 21–1200 Hz is refused, a valid one taken; the preview plays; an empty name is refused, a named
 * beat is saved and listed; the preview volume takes 0 to 100 only; the row menu opens it for editing (the edit
 * is saved in place) and deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class CustomBeatJobTest {
    /**
     * Advances Robolectric's paused main-looper clock by ms (500 by default) and runs every
     * message due in that span, such as posted clicks, fragment transactions and short delays.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Ten rounds of a 100 ms real sleep followed by a looper advance take about a second of wall
     * time. The sleeps let work on other threads, such as database writes and flows, finish and
     * post back, and each idle then delivers those results. idle alone never waits for another
     * thread.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); idle() }

    /**
     * The nav host's primary navigation fragment is the destination on screen. Callers cast it to
     * the class they expect, so landing on the wrong destination fails as a cast error.
     */
    private fun current(activity: MainActivity): Fragment =
        activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Sheets shown through the fragment's parent manager are found there by tag. A missing tag
     * gives null, and the cast then fails the test.
     */
    private fun sheet(fragment: Fragment, tag: String): DialogFragment =
        fragment.parentFragmentManager.findFragmentByTag(tag) as DialogFragment

    /**
     * Fills the sheet's input, clicks its confirm button and idles once, so validation and any
     * dismissal run before the caller asserts. The carrier, beat and volume sheets all use
     * frequency_input and save_button, and the name sheet uses et_name and btn_create.
     */
    private fun type(sheet: DialogFragment, input: Int, button: Int, text: String) {
        sheet.requireView().findViewById<EditText>(input)!!.setText(text)
        sheet.requireView().findViewById<View>(button)!!.performClick()
        idle()
    }

    /**
     * Blocks the test thread until it has the first value of the beats page's RepositoryViewModel
     * state flow, which is the stored list. It only works while the library is the current
     * destination with its beats page attached.
     */
    private fun beats(activity: MainActivity): List<BeatCustom> = runBlocking {
        val library = current(activity) as CustomFragment
        val list = library.childFragmentManager.fragments.filterIsInstance<CustomBeatFragment>().first()
        // The view model lives behind a Kotlin `by` delegate, so its backing field is named
        // customBeatViewModel$delegate and holds a Lazy. Reflection opens that private field, and
        // value yields the same instance the page itself uses.
        val field = CustomBeatFragment::class.java.getDeclaredField("customBeatViewModel\$delegate").apply { isAccessible = true }
        ((field.get(list) as Lazy<*>).value as app.viewmodel.RepositoryViewModel).state.first()
    }

    @Test
    fun aBeatIsCreatedWithTypedFrequenciesPreviewedSavedListedEditedAndDeleted() {
        val context = RuntimeEnvironment.getApplication()
        // commit() writes synchronously before the activity is built, so these values are already
        // stored when its creation reads preferences.
        context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        // setup() takes the activity through create, start and resume, so its views and nav host
        // exist before the first idle.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        // The library tab, its speed dial, "new beat".
        activity.binding.mainBnv.selectedItemId = R.id.customFragment
        // Lets the navigation transaction commit before current() is read as the library.
        idle()
        val library = current(activity) as CustomFragment
        val tabs = library.binding!!.seventhView as com.google.android.material.tabs.TabLayout
        // The order matters: selectTab(1) below relies on Beats being the second page.
        assertEquals(listOf("Mixes", "Beats", "Sessions"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        library.binding!!.fifthView.performClick() // the speed dial's button
        library.binding!!.firstView.performClick() // its "new beat"
        // A settle rather than a single idle, so the navigation to the creation screen has
        // completed before its destination id is checked.
        settle()
        assertEquals(R.id.customCreationFragment, activity.navController!!.currentDestination!!.id)
        val creation = current(activity) as CustomCreationFragment
        // The screen's inputs are on it: the carrier, beat and save buttons have a size.
        assertTrue(listOf(creation.binding!!.saveButton, creation.binding!!.backButton, creation.binding!!.cancelButton).all { it.height > 0 })

        // The carrier: 5000 Hz is refused with the sheet's error, 300 Hz is taken.
        creation.binding!!.saveButton.performClick()
        idle()
        // The carrier sheet is looked up after the saveButton click above. The carrier's previous
        // value is kept so the test can show that a refused entry leaves it unchanged.
        val carrierSheet = sheet(creation, "carrier_frequency_input")
        val carrierBefore = creation.beatViewModel.state.value.carrier.value
        // 5000 lies above the 1200 Hz ceiling, so the error text appears and the carrier keeps its
        // old value. The same sheet instance is then typed into again.
        type(carrierSheet, R.id.frequency_input, R.id.save_button, "5000")
        val error = carrierSheet.requireView().findViewById<TextView>(R.id.error_text)!!
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(carrierBefore, creation.beatViewModel.state.value.carrier.value)
        type(carrierSheet, R.id.frequency_input, R.id.save_button, "300")
        // 300 lies inside 21–1200 Hz and is stored as a Float. Exact float equality is valid here
        // because 300 and 6.5 are exactly representable.
        assertEquals(300f, creation.beatViewModel.state.value.carrier.value)

        // The beat: 41 Hz is refused, 6.5 Hz taken.
        creation.binding!!.backButton.performClick()
        idle()
        val beatSheet = sheet(creation, "beat_frequency_input")
        type(beatSheet, R.id.frequency_input, R.id.save_button, "41")
        assertEquals(View.VISIBLE, beatSheet.requireView().findViewById<TextView>(R.id.error_text)!!.visibility)
        type(beatSheet, R.id.frequency_input, R.id.save_button, "6.5")
        assertEquals(6.5f, creation.beatViewModel.state.value.beat.value)

        // The preview volume: 150 is refused (0 to 100), 60 taken.
        creation.binding!!.volumeLabel.performClick()
        idle()
        val volumeSheet = sheet(creation, "preview_volume_input")
        // The volume sheet reuses the frequency sheets' input and button ids. 150 lies above the 0
        // to 100 range.
        type(volumeSheet, R.id.frequency_input, R.id.save_button, "150")
        assertEquals(View.VISIBLE, volumeSheet.requireView().findViewById<TextView>(R.id.error_text)!!.visibility)
        type(volumeSheet, R.id.frequency_input, R.id.save_button, "60")
        // previewVolume is kept as an Int, so 60 is compared without any float rounding.
        assertEquals(60, creation.beatViewModel.state.value.previewVolume)

        // Preview: the tone plays the typed carrier and beat, and stops again.
        creation.binding!!.playButton.performClick()
        idle()
        assertTrue(creation.audioEngine.isPlaying)
        // The engine's lowFrequency holds the carrier and its highFrequency holds the beat: 300
        // and 6.5 as typed.
        assertEquals(300f, creation.audioEngine.lowFrequency)
        assertEquals(6.5f, creation.audioEngine.highFrequency)
        // A second click on the same button stops the preview.
        creation.binding!!.playButton.performClick()
        idle()
        assertFalse(creation.audioEngine.isPlaying)

        // Save: an empty name is refused (the sheet stays), a name is saved.
        creation.binding!!.cancelButton.performClick()
        idle()
        val save = sheet(creation, "SaveItemBottomSheet")
        // Two spaces count as an empty name: the sheet is still added afterwards, so nothing was
        // saved.
        type(save, R.id.et_name, R.id.btn_create, "  ")
        assertTrue(save.isAdded)
        type(save, R.id.et_name, R.id.btn_create, "Calm")
        // Saving writes off the main thread, so the prompt and the stored row appear only after a
        // settle.
        settle()
        // The "play it now?" prompt: not now goes back to the library.
        val notNow = creation.exitDialog!!.findViewById<Button>(R.id.buttonCancel)!!
        notNow.performClick()
        settle()
        assertEquals(R.id.customFragment, activity.navController!!.currentDestination!!.id)
        // single() also asserts that exactly one beat is stored.
        val saved = beats(activity).single()
        assertEquals("Calm", saved.title)
        // The frequencies are kept as strings in Float.toString form, so 300f becomes "300.0" and
        // 6.5f becomes "6.5".
        assertEquals("300.0", saved.carrierHolder)
        assertEquals("6.5", saved.beatHolder)

        // The list shows it; its menu edits it.
        (current(activity) as CustomFragment).selectTab(1)
        settle()
        settle()
        // firstBeatRow lays the list out, so row 0 has a bound view to click.
        val (beatsTab, row) = firstBeatRow(current(activity) as CustomFragment)
        assertEquals("Calm", row.findViewById<TextView>(R.id.beatTitle)!!.text.toString())
        row.findViewById<View>(R.id.beatMenuButton)!!.performClick()
        idle()
        // The row menu is the last DialogFragment added to the beats page's parent manager.
        val menu = beatsTab.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        menu.requireView().findViewById<View>(R.id.btn_edit)!!.performClick()
        settle()
        assertEquals(R.id.customCreationFragment, activity.navController!!.currentDestination!!.id)
        val edit = current(activity) as CustomCreationFragment
        // The stored strings "300.0" and "6.5" come back into the creation view model as 300f and
        // 6.5f.
        assertEquals(300f, edit.beatViewModel.state.value.carrier.value)
        assertEquals(6.5f, edit.beatViewModel.state.value.beat.value)
        // The edit: a new carrier and name are saved in place, and the screen goes back.
        edit.binding!!.saveButton.performClick()
        idle()
        // 400 lies within range, so it replaces the loaded 300.
        type(sheet(edit, "carrier_frequency_input"), R.id.frequency_input, R.id.save_button, "400")
        edit.binding!!.cancelButton.performClick()
        idle()
        type(sheet(edit, "SaveItemBottomSheet"), R.id.et_name, R.id.btn_create, "Calm evening")
        settle()
        // No "play it now?" prompt appears after an edit: the screen returns straight to the
        // library.
        assertEquals(R.id.customFragment, activity.navController!!.currentDestination!!.id)
        val edited = beats(activity).single()
        // The same id with still only one row means the edit updated the stored beat rather than
        // adding a second one.
        assertEquals(saved.id, edited.id)
        assertEquals("Calm evening", edited.title)
        assertEquals("400.0", edited.carrierHolder)
        assertEquals("6.5", edited.beatHolder)

        // Delete through the row menu.
        (current(activity) as CustomFragment).selectTab(1)
        settle()
        // The library is read again through current(), and a fresh row is taken from the
        // re-laid-out list.
        val (tab, row2) = firstBeatRow(current(activity) as CustomFragment)
        row2.findViewById<View>(R.id.beatMenuButton)!!.performClick()
        idle()
        val menu2 = tab.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        menu2.requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        settle()
        // After the delete, the store holds no beats at all.
        assertEquals(emptyList<BeatCustom>(), beats(activity))
    }

    @Test
    fun deletingTheOnlyBeatEmptiesTheList() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Seeds the beat through the activity-scoped RepositoryViewModel instead of the creation
        // screen, with the same title and frequency strings the first test stores and a fixed
        // randomUUID.
        ViewModelProvider(activity)[RepositoryViewModel::class.java].upsertBeat(BeatCustom("Calm", "", "300.0", "6.5").apply { randomUUID = "calm" })
        activity.binding.mainBnv.selectedItemId = R.id.customFragment
        // This settle also lets the seeded upsert reach the database before the beats page reads
        // it.
        settle()
        (current(activity) as CustomFragment).selectTab(1)
        settle()
        val (tab, row) = firstBeatRow(current(activity) as CustomFragment)
        row.findViewById<View>(R.id.beatMenuButton)!!.performClick()
        idle()
        (tab.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        settle()
        assertEquals(emptyList<BeatCustom>(), beats(activity))
        // A zero item count shows that the adapter, not only the store, has caught up with the
        // delete.
        assertEquals(0, tab.binding!!.recyclerView.adapter!!.itemCount)
    }
}

/** The Library's beats page, its list laid out at a phone's size, and the list's first row. */
internal fun firstBeatRow(library: CustomFragment): Pair<CustomBeatFragment, View> {
    // Takes the library's attached beats page, found among its child fragments.
    val tab = library.childFragmentManager.fragments.filterIsInstance<CustomBeatFragment>().first()
    val list = tab.binding!!.recyclerView
    // An explicit measure and layout at 1080 by 1920 pixels makes the RecyclerView create and bind
    // its visible rows now.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    // findViewHolderForAdapterPosition returns null for a position with no bound view, such as on
    // an empty list, and the !! turns that into a failure.
    return tab to list.findViewHolderForAdapterPosition(0)!!.itemView
}
