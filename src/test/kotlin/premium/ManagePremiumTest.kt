package premium

import android.content.Context
import android.widget.TextView
import app.premium.continueButton
import app.premium.monthlyPlanCard
import app.premium.primaryButton
import app.premium.yearlyPlanCard
import app.repository.ErrorResult
import app.ui.callbacks.hintText
import app.ui.callbacks.valueText
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.ManagePremiumActivityFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.idle
import player.online
import player.shown

/**
 * Job 16: the manage-premium screen shows the plans with the stand-in's prices (the special offer's, with its trial,
 * as the yearly price), a plan's tap selects it, and continuing with the yearly plan ends unpaid. No control of the first commit leads there:
 * its destination is opened directly.
 */
@RunWith(RobolectricTestRunner::class)
class ManagePremiumTest {
    @Test
    fun thePlansShowTheStandInsPricesAndContinuingEndsUnpaid() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        online()
        activity.navController!!.navigate(R.id.managePremiumFragment)
        idle()
        val page = activity.shown() as ManagePremiumActivityFragment
        val binding = page.binding!!
        assertEquals("\$4.99", binding.monthlyPlanCard.valueText.text.toString())
        assertEquals("\$19.99", binding.yearlyPlanCard.hintText.text.toString())
        // 12 x 4.99 = 59.88 against 19.99: 67 % saved.
        assertEquals("Save 67%", (binding.monthlyPlanCard.extraText as TextView).text.toString())
        // The yearly plan is selected: the bar offers its seven-day trial.
        assertEquals(activity.getString(R.string.ob_month_year, 7), binding.continueButton.text.toString())
        // A tap on the monthly plan selects it, and the bar offers its subscription; a tap on the yearly one goes back.
        binding.monthlyPlanCard.cardMiddle.performClick()
        assertEquals(activity.getString(R.string.bc_purchase_mgr), binding.continueButton.text.toString())
        binding.yearlyPlanCard.cardExtra.performClick()
        assertEquals(activity.getString(R.string.ob_month_year, 7), binding.continueButton.text.toString())

        binding.continueButton.performClick()
        idle()
        assertEquals(ErrorResult(activity.getString(R.string.error_purchase_store)), activity.subscriptionRepository.purchaseState.value)
        assertFalse(activity.subscriptionRepository.hasProAccess())
        assertTrue(binding.continueButton.isEnabled)

        // The screen's other button leaves it.
        binding.primaryButton.performClick()
        idle()
        assertTrue(activity.shown() is HomeFragment)
    }
}
