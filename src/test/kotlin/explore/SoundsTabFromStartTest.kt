package explore

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import app.home.model.OnboardingPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.idle
import player.shown

/** The Sounds tab from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SoundsTabFromStartTest {
    private fun soundsTab(): MainActivity {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        idle()
        return activity
    }

    /** Whether the sounds are laid out as a grid, and the picture of the top-right button. */
    private fun MainActivity.layout(): Pair<Boolean, Int> {
        val sounds = shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val button = findViewById<ImageView>(R.id.toggle_grid_layout)!!
        return (sounds.binding!!.recyclerView.layoutManager is GridLayoutManager) to shadowOf(button.drawable).createdFromResId
    }

    @Test
    fun theTopRightButtonSwitchesBetweenListAndGridAndTheChoiceIsKept() {
        val activity = soundsTab()
        assertEquals(false to R.drawable.ic_grid, activity.layout())
        activity.findViewById<ImageView>(R.id.toggle_grid_layout)!!.performClick()
        idle()
        assertEquals(true to R.drawable.ic_list, activity.layout())
        // The app started again keeps the grid.
        assertEquals(true to R.drawable.ic_list, soundsTab().layout())
    }
}
