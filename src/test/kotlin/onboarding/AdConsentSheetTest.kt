package onboarding

import android.content.Context
import android.os.Looper
import app.consent.AdTrackingPurposes
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.AdConsentFragment
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The ad consent sheet as the main screen offers it after onboarding (tag "AdConsentSheet"): the button
 * that shows the reject text stores no purposes, the one that shows accept all stores both.
 */
@RunWith(RobolectricTestRunner::class)
class AdConsentSheetTest {
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    // The sheet's binding: firstButton is its accept-all button, secondButton its reject button.
    @Test
    fun eachAnswerButtonStoresWhatItsTextSays() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()

        fun answer(pick: (AdConsentFragment) -> Unit): AdTrackingPurposes {
            val sheet = AdConsentFragment()
            sheet.show(main.supportFragmentManager, "AdConsentSheet")
            settle()
            assertEquals(main.getString(R.string.consent_reject_button), sheet.binding!!.secondButton.text.toString())
            assertEquals(main.getString(R.string.consent_accept_all_button), sheet.binding!!.firstButton.text.toString())
            pick(sheet)
            settle()
            assertNull(main.supportFragmentManager.findFragmentByTag("AdConsentSheet"))
            return sheet.adTrackingManager.consentRecord()!!.purposes
        }

        assertEquals(AdTrackingPurposes.GRANTED_NONE, answer { it.binding!!.secondButton.performClick() })
        assertEquals(AdTrackingPurposes.GRANTED_ALL, answer { it.binding!!.firstButton.performClick() })
    }
}
