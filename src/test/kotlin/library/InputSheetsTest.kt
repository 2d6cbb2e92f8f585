/*
 * Hosts the volume and frequency input bottom sheets in a plain themed AppCompatActivity and
 * checks how they validate input. show() sets a sheet's arguments before showing it, enter() types
 * into frequency_input and clicks save, and error() reads the error text. Each step idles the main
 * looper so clicks and dismissals run. Results are caught through fragment result listeners
 * registered on the activity's manager under volume_result and frequency_result.
 */
package library

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InputSheetsTest {
    private fun host(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is applied before setup runs onCreate, so views inflate with the app's theme
        // rather than the plain Application's default.
        controller.get().setTheme(R.style.Theme_RBXProject)
        return controller.setup().get()
    }

    private fun <T : DialogFragment> show(activity: AppCompatActivity, sheet: T, args: Bundle): T {
        // Arguments are set before show so they are in place when the fragment is created.
        sheet.arguments = args
        sheet.show(activity.supportFragmentManager, "sheet")
        ShadowLooper.idleMainLooper()
        return sheet
    }

    private fun enter(sheet: DialogFragment, text: String) {
        val root = sheet.requireView()
        // Both sheets use the frequency_input and save_button ids, so one helper serves both.
        root.findViewById<EditText>(R.id.frequency_input)!!.setText(text)
        root.findViewById<Button>(R.id.save_button)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun error(sheet: DialogFragment) = sheet.requireView().findViewById<TextView>(R.id.error_text)!!

    @Test
    fun volumeOutsideZeroToHundredIsRefusedAndAValidOneIsReturned() {
        val activity = host()
        var result: Bundle? = null
        activity.supportFragmentManager.setFragmentResultListener("volume_result", activity) { _, b -> result = b }
        val sheet = show(activity, VolumeInputBottomSheet(), bundleOf("target" to "rain", "value" to 40))

        // 101 is just above the range, 50.5 is not a whole number and empty text gives no value.
        // None of them sets a result.
        enter(sheet, "101")
        assertEquals(View.VISIBLE, error(sheet).visibility)
        assertEquals(activity.getString(R.string.enter0_100), error(sheet).text.toString())
        enter(sheet, "50.5")
        assertEquals(View.VISIBLE, error(sheet).visibility)
        enter(sheet, "")
        assertNull(result)

        // Surrounding spaces are accepted, and 100, the top of the range, comes back with the
        // original target.
        enter(sheet, " 100 ")
        assertEquals("rain", result!!.getString("target"))
        assertEquals(100, result!!.getInt("value"))
        // After a valid save the sheet is removing, has no dialog, or its dialog is no longer
        // showing.
        assertTrue(sheet.isRemoving || sheet.dialog == null || !sheet.dialog!!.isShowing)
    }

    @Test
    fun aStoredVolumeAboveTheRangeOpensClamped() {
        val activity = host()
        val sheet = show(activity, VolumeInputBottomSheet(), bundleOf("target" to "music", "value" to 150))
        // A stored 150 opens in the field as 100.
        assertEquals("100", sheet.requireView().findViewById<EditText>(R.id.frequency_input)!!.text.toString())
    }

    @Test
    fun aBeatOutsideATenthToFortyAndACarrierOutside21To1200AreRefused() {
        val activity = host()
        var result: Bundle? = null
        activity.supportFragmentManager.setFragmentResultListener("frequency_result", activity) { _, b -> result = b }
        // The beat's stored 7.5 is shown back as the text 7.5.
        val beat = show(activity, FrequencyInputBottomSheet(), bundleOf("type" to "BEAT", "value" to 7.5f))
        assertEquals("7.5", beat.requireView().findViewById<EditText>(R.id.frequency_input)!!.text.toString())

        // 0.05 is below a tenth, 40.5 is above forty and abc is no number. Each shows the beat
        // error.
        for (bad in listOf("0.05", "40.5", "abc")) {
            enter(beat, bad)
            assertEquals(View.VISIBLE, error(beat).visibility)
            assertEquals(activity.getString(R.string.beat_hz_exception), error(beat).text.toString())
        }
        assertNull(result)
        // 40 is the upper bound itself and is accepted.
        enter(beat, "40")
        assertEquals("BEAT", result!!.getString("type"))
        assertEquals(40f, result!!.getFloat("value"))

        // Cleared so the carrier checks see only their own result.
        result = null
        val carrier = show(activity, FrequencyInputBottomSheet(), bundleOf("type" to "CARRIER", "value" to 200f))
        enter(carrier, "20")
        assertEquals(activity.getString(R.string.carrier_hz_exception), error(carrier).text.toString())
        assertNull(result)
        // A comma decimal separator is accepted: 1200,0 parses as 1200, the carrier's upper bound.
        enter(carrier, "1200,0")
        assertEquals(1200f, result!!.getFloat("value"))
    }
}
