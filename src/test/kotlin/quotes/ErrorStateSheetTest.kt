/*
 * Shows ErrorStateBottomSheetDialogFragment in a plain AppCompatActivity and checks which texts it
 * picks from its ERROR_TYPE argument: ERROR_PLAY gets its own title and description, while a
 * missing argument or the unknown type 7 gets the generic title. The show helper sets the app
 * theme, attaches the sheet and idles the main looper so the sheet's view exists before any check.
 */
package quotes

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.BottomSheetDialogFragments.ErrorStateBottomSheetDialogFragment
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorStateSheetTest {

    private fun show(errorType: Int?): Pair<AppCompatActivity, ErrorStateBottomSheetDialogFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        // Set before the sheet is shown, so the sheet inflates under the app theme.
        activity.setTheme(R.style.Theme_RBXProject)
        val sheet = ErrorStateBottomSheetDialogFragment()
        // For null no arguments bundle is set at all, which is the missing-argument case.
        if (errorType != null) sheet.arguments = Bundle().apply { putInt("ERROR_TYPE", errorType) }
        sheet.show(activity.supportFragmentManager, "error")
        // show commits its fragment transaction asynchronously; idling attaches the sheet and
        // creates its view.
        ShadowLooper.idleMainLooper()
        return activity to sheet
    }

    @Test
    fun playErrorShowsItsTitleAndDismisses() {
        val (activity, sheet) = show(ErrorStateBottomSheetDialogFragment.ERROR_PLAY)
        val root = sheet.requireView()
        assertEquals(activity.getString(R.string.error_message_7), root.findViewById<TextView>(R.id.beat_title)!!.text.toString())
        assertEquals(activity.getString(R.string.error_message_8), root.findViewById<TextView>(R.id.error_description)!!.text.toString())
        root.findViewById<MaterialButton>(R.id.dismiss_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        // isAdded false shows the dismiss button removed the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun missingOrUnknownTypeShowsTheGenericError() {
        // Each case gets a new activity and sheet, so nothing carries over between them.
        for (type in listOf(null, 7)) {
            val (activity, sheet) = show(type)
            assertEquals(activity.getString(R.string.error_message_3),
                sheet.requireView().findViewById<TextView>(R.id.beat_title)!!.text.toString())
        }
    }
}
