/*
 * Starts MainActivity with onboarding finished and stored last frequencies of 200 for the carrier
 * and 8 for the beat. It then opens the creation screen from the Library tab and checks the
 * numbers shown, the carrier input sheet, the waveform touch area, and saving an edited beat.
 * settle is called between steps so that posted work and background results reach the views. One
 * test collects uncaught exceptions on the test thread, and restoreHandler puts back the handler
 * captured when the instance was built.
 */
package creation

import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.RepositoryViewModel
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The creation screen from the app's start: its numbers, the waveform's tap, and a save sheet closed before the taken names load. */
@RunWith(RobolectricTestRunner::class)
class CreationFromStartTest {
    /**
     * Captured at construction, before any test replaces it.
     */
    private val appHandler = Thread.currentThread().uncaughtExceptionHandler
    private val crashes = mutableListOf<Throwable>()

    @After
    fun restoreHandler() = Thread.currentThread().setUncaughtExceptionHandler(appHandler)

    /**
     * Ten rounds of a real 100 ms sleep followed by 500 ms of main-looper time. The sleep gives
     * work off the main thread time to post its results, and idleFor runs them.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
    /**
     * The fragment the nav host shows now; the !! calls fail the test if there is no nav host or
     * no shown fragment.
     */
    private fun current(a: MainActivity): Fragment = a.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!

    private fun start(): MainActivity {
        // These stored floats are the screen's starting values, shown in the first test as "200.00
        // Hz" and "8.00 Hz".
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1)
            .putFloat("CUSTOM_CREATION_LAST_CARRIER_HZ", 200f).putFloat("CUSTOM_CREATION_LAST_BEAT_HZ", 8f).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
    }

    /** The Library tab's speed dial, then its "new beat". */
    private fun openNewBeat(a: MainActivity): CustomCreationFragment {
        a.binding.mainBnv.selectedItemId = R.id.customFragment
        settle()
        val library = current(a) as CustomFragment
        library.binding!!.fifthView.performClick() // the speed dial
        library.binding!!.firstView.performClick() // its "new beat"
        settle()
        return current(a) as CustomCreationFragment
    }

    @Test
    fun theCarrierAndBeatNumbersShowAndFollowWhatIsTyped() {
        val a = start()
        val creation = openNewBeat(a)
        val b = creation.binding!!
        // Each value is shown with two decimals and a " Hz" suffix.
        assertEquals("200.00 Hz" to "8.00 Hz", b.carrierValue.text.toString() to b.beatValue.text.toString())
        b.saveButton.performClick() // the carrier's input
        settle()
        val sheet = creation.parentFragmentManager.findFragmentByTag("carrier_frequency_input") as DialogFragment
        // Typing 432.5 must show back as 432.50 Hz once the sheet is saved.
        sheet.requireView().findViewById<EditText>(R.id.frequency_input)!!.setText("432.5")
        sheet.requireView().findViewById<View>(R.id.save_button)!!.performClick()
        settle()
        assertEquals("432.50 Hz", b.carrierValue.text.toString())
    }

    @Test
    fun anEditSavedBeforeTheTakenNamesLoadKeepsTheAppRunning() {
        // Exceptions thrown on this thread are collected instead of stopping the run, so the check
        // on crashes below can report them.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val a = start()
        val beats = ViewModelProvider(a)[RepositoryViewModel::class.java]
        // Stores one beat titled Calm with the id calm, which the edit below renames.
        beats.upsertBeat(BeatCustom("Calm", "", "300.0", "6.5").apply { randomUUID = "calm" })
        a.binding.mainBnv.selectedItemId = R.id.customFragment
        settle()
        (current(a) as CustomFragment).selectTab(1)
        settle()
        val (tab, row) = firstBeatRow(current(a) as CustomFragment)
        row.findViewById<View>(R.id.beatMenuButton)!!.performClick()
        settle()
        (tab.parentFragmentManager.fragments.last { it is DialogFragment } as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_edit)!!.performClick()
        settle()
        val edit = current(a) as CustomCreationFragment
        edit.binding!!.cancelButton.performClick() // save
        // The sheet opens and is saved at once, before the main thread hands it the taken names.
        edit.parentFragmentManager.executePendingTransactions()
        val save = edit.parentFragmentManager.findFragmentByTag("SaveItemBottomSheet") as DialogFragment
        save.requireView().findViewById<EditText>(R.id.et_name)!!.setText("Calm evening")
        save.requireView().findViewById<View>(R.id.btn_create)!!.performClick()
        settle()
        assertEquals(emptyList<Throwable>(), crashes)
        // The edit replaces Calm instead of adding a beat, so exactly one title remains: the new
        // one.
        assertEquals(listOf("Calm evening"), runBlocking { beats.state.first() }.map { it.title })
    }

    @Test
    fun aCancelledTouchLeavesTheWaveformShownAndATapHidesIt() {
        val a = start()
        val area = openNewBeat(a).binding!!.waveformTouchArea
        // Each action is sent at the point (10, 10) with a zero event time.
        fun touch(vararg actions: Int) = actions.forEach { area.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, it, 10f, 10f, 0)) }
        // A down followed by a cancel is not a tap, so the description still offers to hide the
        // waveform.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL)
        settle()
        assertEquals(a.getString(R.string.custom_creation_waveform_hide_a11y), area.contentDescription.toString())
        // A full down and up is a tap, and the description switches to the "show" text.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        settle()
        assertEquals(a.getString(R.string.custom_creation_waveform_show_a11y), area.contentDescription.toString())
    }
}
