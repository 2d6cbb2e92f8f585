package settings

import android.content.Context
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import app.picker.PlanAdapter
import app.picker.PlanItemViewHolder
import app.settings.SettingsItemId
import com.project.rbxproject.BottomSheetDialogFragments.AttachAppInfoBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.LanguagePickerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SettingsFragment
import org.junit.After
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
 * Settings (job 15) from the main screen: the language row opens the picker whose pick sets the app locale and,
 * once the activity is made again, the settings screen names it; report a problem opens the app-info sheet, which
 * shows the device and app values.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsFromStartTest {
    @After
    fun resetLocale() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    private fun settle() = repeat(6) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun texts(v: View, out: MutableList<TextView> = mutableListOf()): List<TextView> {
        if (v is TextView) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun settings(activity: MainActivity): SettingsFragment {
        val fragment = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as SettingsFragment
        fragment.requireView().findViewById<RecyclerView>(R.id.settings_list)?.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 6000)
        }
        return fragment
    }

    /** The row of the settings list for [id] (its titles are hidden strings, so rows are found by their item). */

    @Test
    fun languagePrivacyAndAppInfoFromTheSettingsScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        settle()
        // No control of the built screens leads to settings yet: its destination is opened directly.
        activity.navController!!.navigate(R.id.settingsFragment)
        settle()
        var fragment = settings(activity)

        // Report a problem: the app-info sheet shows the values; attach hands them to a support mail.
        row(fragment, SettingsItemId.REPORT_A_PROBLEM).performClick()
        settle()
        val sheet = fragment.childFragmentManager.findFragmentByTag("AttachAppInfoBottomSheet") as AttachAppInfoBottomSheetDialogFragment
        val sheetView = sheet.requireView()
        assertTrue(sheetView.findViewById<TextView>(R.id.device_info)!!.text.contains(Build.MODEL))
        assertTrue(sheetView.findViewById<TextView>(R.id.app_version)!!.text.isNotEmpty())
        sheetView.findViewById<android.widget.Button>(R.id.attach_button)!!.performClick()
        settle()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("Report a problem", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT))

        // Language: the picker sets the app locale; the activity made again shows settings naming it.
        row(fragment, SettingsItemId.LANGUAGE).performClick()
        settle()
        val picker = fragment.childFragmentManager.findFragmentByTag("LanguagePickerBottomSheet") as LanguagePickerBottomSheetDialogFragment
        picker.requireView().findViewById<LinearLayout>(R.id.language_rows)!!.getChildAt(2).performClick()
        settle()
        assertEquals("pl", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // The system recreates the activities in the new locale.
        RuntimeEnvironment.setQualifiers("pl")
        controller.recreate()
        settle()
        activity = controller.get()
        assertEquals(R.id.settingsFragment, activity.navController!!.currentDestination!!.id)
        fragment = settings(activity)
        assertEquals("pl", fragment.resources.configuration.locales[0].language)
        assertTrue(texts(fragment.requireView()).any { it.text.toString() == "Polski" })
    }
}

/** The button of a settings row, laid out so that its view holder exists. */
internal fun row(fragment: SettingsFragment, id: SettingsItemId): View {
    fun lists(v: View, out: MutableList<RecyclerView> = mutableListOf()): List<RecyclerView> {
        if (v is RecyclerView && v.adapter is PlanAdapter) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) lists(v.getChildAt(i), out)
        return out
    }
    for (list in lists(fragment.requireView())) {
        val adapter = list.adapter as PlanAdapter
        val position = adapter.items.indexOfFirst { it.id == id }
        if (position < 0) continue
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (list.findViewHolderForAdapterPosition(position) as PlanItemViewHolder).binding.button
    }
    throw AssertionError("no settings row $id")
}
