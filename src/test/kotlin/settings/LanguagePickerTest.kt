package settings

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.core.buildLocaleSelection
import com.project.rbxproject.BottomSheetDialogFragments.LanguagePickerBottomSheetDialogFragment
import com.project.rbxproject.R
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Language (job 15): the picker lists the system default and the shipped languages; a tap sets the app locale. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LanguagePickerTest {

    @After
    fun resetLocale() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    private fun showPicker(): Pair<AppCompatActivity, LanguagePickerBottomSheetDialogFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        activity.setTheme(R.style.Theme_RBXProject)
        val sheet = LanguagePickerBottomSheetDialogFragment()
        sheet.show(activity.supportFragmentManager, "language")
        ShadowLooper.idleMainLooper()
        return activity to sheet
    }

    @Test
    fun pickingALanguageSetsTheAppLocaleAndCloses() {
        val (activity, sheet) = showPicker()
        val rows = sheet.requireView().findViewById<LinearLayout>(R.id.language_rows)!!
        // The system default first, then one row per shipped language (en, pl, ...).
        assertEquals(activity.getString(R.string.app_locale_name_system_default),
            rows.getChildAt(0).findViewById<TextView>(R.id.language_name)!!.text.toString())
        assertEquals("Polski", rows.getChildAt(2).findViewById<TextView>(R.id.language_name)!!.text.toString())
        // The rows stand one under another, each as wide as the sheet (a row beside the first had no width).
        assertTrue(rows.getChildAt(2).top > rows.getChildAt(1).top && rows.getChildAt(2).width == rows.width)

        rows.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("pl", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertTrue(sheet.languageChanged)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun theCurrentLanguageIsSelectedAndTheDefaultOnlyWithoutAMatch() {
        val shipped = listOf(Locale("en"), Locale("pl"), Locale("es"))
        // A regional variant matches its language.
        assertEquals(listOf(false, false, true, false),
            buildLocaleSelection(shipped, Locale("pl", "PL")).map { it.selected })
        // A language that is not shipped, or no app locale at all, selects the default row.
        assertEquals(listOf(true, false, false, false), buildLocaleSelection(shipped, Locale("ja")).map { it.selected })
        assertEquals(listOf(true, false, false, false), buildLocaleSelection(shipped, null).map { it.selected })
    }
}
