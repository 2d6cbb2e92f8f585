/*
 * Shows the breathing info bottom sheet over a bare AppCompat activity and checks which exercise's
 * title and description it displays, and that its got-it button removes it. Every test goes
 * through show, which builds the host, passes the exercise name under the belreniaTitle argument
 * when one is given, shows the sheet and drains the main looper, so the view exists before text
 * reads from it.
 */
package player

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaInfoPageBottomSheetDialogFragment
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BreathingInfoPageTest {

    private fun show(title: String?): BelreniaInfoPageBottomSheetDialogFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        // The app theme is applied to the host before the sheet is shown, so the sheet inflates
        // under that theme rather than the plain activity's.
        activity.setTheme(R.style.Theme_RBXProject)
        val sheet = BelreniaInfoPageBottomSheetDialogFragment()
        // A null title leaves arguments unset, which is the case the no-argument test relies on to
        // get the box exercise's texts.
        if (title != null) sheet.arguments = Bundle().apply { putString("belreniaTitle", title) }
        sheet.show(activity.supportFragmentManager, "info")
        // Showing a dialog fragment commits its transaction asynchronously; idling runs it, so
        // requireView and isAdded reflect the shown sheet.
        ShadowLooper.idleMainLooper()
        return sheet
    }

    private fun text(sheet: BelreniaInfoPageBottomSheetDialogFragment, id: Int) =
        sheet.requireView().findViewById<TextView>(id)!!.text.toString()

    @Test
    fun showsTheTextsOfTheChosenExercise() {
        val sheet = show("CO2")
        val res = sheet.requireContext()
        assertEquals(res.getString(R.string.belrenia_info_co2_title), text(sheet, R.id.belrenia_info_title))
        assertEquals(res.getString(R.string.belrenia_info_co2_description), text(sheet, R.id.belrenia_info_description))
    }

    @Test
    fun withoutArgumentsTheBoxExerciseIsShown() {
        val sheet = show(null)
        assertEquals(sheet.getString(R.string.belrenia_info_box_title), text(sheet, R.id.belrenia_info_title))
    }

    @Test
    fun gotItClosesTheSheet() {
        val sheet = show("Relax")
        // isAdded is checked both before and after the click, so the false afterward comes from
        // the button and not from a sheet that never attached.
        assertTrue(sheet.isAdded)
        sheet.requireView().findViewById<android.view.View>(R.id.belrenia_info_got_it)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(sheet.isAdded)
    }
}
