/*
 * Shows AttachAppInfoBottomSheetDialogFragment in a bare AppCompatActivity and collects each
 * boolean the sheet sends under the "attach_app_info_request" result key. One test checks the
 * version, device and screen text, then taps attach and cancel and expects one true result and the
 * sheet gone. The other expects a single false from cancel.
 */
package settings

import android.os.Build
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.project.rbxproject.BottomSheetDialogFragments.AttachAppInfoBottomSheetDialogFragment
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

/** Attach app info (job 15): the sheet shows the app and device values and answers attach or cancel once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AttachAppInfoSheetTest {

    private fun show(results: MutableList<Boolean>): AttachAppInfoBottomSheetDialogFragment {
        // The activity is resumed, so its fragment result listener, owned by the activity,
        // receives results as they are set.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        // The app theme is set before the sheet inflates its views.
        activity.setTheme(R.style.Theme_RBXProject)
        activity.supportFragmentManager.setFragmentResultListener("attach_app_info_request", activity) { _, bundle ->
            results += bundle.getBoolean("attach")
        }
        val sheet = AttachAppInfoBottomSheetDialogFragment()
        // show commits a fragment transaction that runs later; idling the looper runs it, so
        // requireView works.
        sheet.show(activity.supportFragmentManager, "app_info")
        ShadowLooper.idleMainLooper()
        return sheet
    }

    @Test
    fun showsTheValuesAndAttachAnswersOnlyOnce() {
        val results = mutableListOf<Boolean>()
        val sheet = show(results)
        val root = sheet.requireView()
        // Only the version prefix is checked.
        assertTrue(root.findViewById<TextView>(R.id.app_version)!!.text.startsWith("1.0"))
        assertTrue(root.findViewById<TextView>(R.id.device_info)!!.text.contains(Build.MODEL))
        assertTrue(root.findViewById<TextView>(R.id.screen_info)!!.text.contains("phone"))

        val attach = root.findViewById<Button>(R.id.attach_button)!!
        attach.performClick()
        // A second tap (or the cancel text) after the answer sends nothing more.
        root.findViewById<TextView>(R.id.cancel_action)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The list shows exactly one answer after two taps, and that it was attach.
        assertEquals(listOf(true), results)
        // The attach tap also dismissed the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun cancelAnswersFalse() {
        val results = mutableListOf<Boolean>()
        val sheet = show(results)
        sheet.requireView().findViewById<TextView>(R.id.cancel_action)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Cancel alone sends one false.
        assertEquals(listOf(false), results)
    }
}
