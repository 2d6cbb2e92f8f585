/*
 * Hosts the edit/delete menu and the mix-exists bottom sheets in a plain themed activity. Handlers
 * implements both click interfaces and records each call in order, so one instance handed to two
 * menus shows which button reached the owner. The first test checks the menu's title and type
 * labels, and that each button forwards once and dismisses its sheet. The second shows the
 * mix-exists sheet with and without isLibraryMix and compares their texts.
 */
package library

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.sheets.BeatActionHandler
import app.sheets.BeatClickHandler
import com.project.rbxproject.BottomSheetDialogFragments.EditDeleteBottomSheetDialog
import com.project.rbxproject.BottomSheetDialogFragments.MixAlreadyExistBottomSheetDialogFragment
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
@Config(application = Application::class)
class ItemSheetsTest {
    private fun host(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is applied before setup so the sheets inflate with the app's styles.
        controller.get().setTheme(R.style.Theme_RBXProject)
        return controller.setup().get()
    }

    private class Handlers : BeatClickHandler, BeatActionHandler {
        /**
         * Calls in the order received: handleClick records edit and handleAction records delete.
         */
        val calls = mutableListOf<String>()
        override fun handleClick() { calls += "edit" }
        override fun handleAction() { calls += "delete" }
    }

    /**
     * Builds the menu with the given type and a fixed name, wires Handlers as both click and
     * action handler, shows it and idles, so its view exists on return.
     */
    private fun menu(activity: AppCompatActivity, type: String, handlers: Handlers) =
        EditDeleteBottomSheetDialog().apply {
            arguments = bundleOf("beat_type" to type, "beat_name" to "Evening rain")
            clickHandler = handlers
            actionHandler = handlers
            show(activity.supportFragmentManager, "menu")
            ShadowLooper.idleMainLooper()
        }

    @Test
    fun aMixMenuNamesTheMixAndSendsEditThenDeleteToItsOwner() {
        val activity = host()
        val handlers = Handlers()
        val sheet = menu(activity, "mix", handlers)
        val root = sheet.requireView()
        assertEquals("Evening rain", root.findViewById<TextView>(R.id.beat_title)!!.text.toString())
        // The type mix is shown with the mixes_22 label.
        assertEquals(activity.getString(R.string.mixes_22), root.findViewById<TextView>(R.id.beat_type)!!.text.toString())

        root.findViewById<View>(R.id.btn_edit)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("edit"), handlers.calls)
        // Edit forwards once and also dismisses the sheet.
        assertFalse(sheet.isAdded)

        // The same Handlers is reused, so its list accumulates across both menus.
        val again = menu(activity, "customBeat", handlers)
        // The type customBeat is shown with the menu_options_custom label.
        assertEquals(activity.getString(R.string.menu_options_custom),
            again.requireView().findViewById<TextView>(R.id.beat_type)!!.text.toString())
        again.requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("edit", "delete"), handlers.calls)
        assertFalse(again.isAdded)
    }

    @Test
    fun theMixExistsSheetSpeaksOfTheLibraryOnlyWhenAskedTo() {
        val activity = host()
        val plain = MixAlreadyExistBottomSheetDialogFragment()
        plain.show(activity.supportFragmentManager, "plain")
        ShadowLooper.idleMainLooper()
        // Title of a sheet shown without arguments, kept to compare against the library variant.
        val plainTitle = plain.requireView().findViewById<TextView>(R.id.title)!!.text.toString()
        // Dismissed so that only the library sheet below is on screen.
        plain.dismiss()
        ShadowLooper.idleMainLooper()

        val library = MixAlreadyExistBottomSheetDialogFragment().apply { arguments = bundleOf("isLibraryMix" to true) }
        library.show(activity.supportFragmentManager, "library")
        ShadowLooper.idleMainLooper()
        val root = library.requireView()
        assertEquals(activity.getString(R.string.library_mix_exists_title), root.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(activity.getString(R.string.library_mix_exists_explore_button),
            root.findViewById<TextView>(R.id.primary_button)!!.text.toString())
        // Without the flag the title differs from the library title.
        assertFalse(plainTitle == activity.getString(R.string.library_mix_exists_title))

        // close_button dismisses the library sheet.
        root.findViewById<View>(R.id.close_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(library.isAdded)
    }
}
