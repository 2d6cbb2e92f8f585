package premium

import android.content.Context
import app.repository.SubscriptionRepository
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.idle
import player.paidInfo

/** Job 16 from the start: the bottom bar's Premium tab shows on the free tier and goes once the listener holds PRO (ObserverLauncher, PremiumTabUpdater). */
@RunWith(RobolectricTestRunner::class)
class PremiumTabVisibilityFromStartTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)

    private fun start(): MainActivity {
        prefs.edit().putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun MainActivity.premiumItemVisible() = binding.mainBnv.menu.findItem(R.id.premiumFragment).isVisible

    @Test
    fun theTabShowsUnpaidAndGoesWithPro() {
        val activity = start()
        assertTrue(activity.premiumItemVisible())
        assertTrue(prefs.getLong("FIRST_NON_PRO_AT", 0L) > 0L)
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        idle()
        assertFalse(activity.premiumItemVisible())
        assertEquals(0L, prefs.getLong("FIRST_NON_PRO_AT", 0L))
    }

    /** PRO after at least five minutes without it: a bell chosen as the timer's end sound goes back to none. */
    @Test
    fun proAfterFiveFreeMinutesResetsABellEndSound() {
        prefs.edit().putLong("FIRST_NON_PRO_AT", System.currentTimeMillis() - 6 * 60_000L)
            .putString("FADE_OUT_TIMER_SOUND_NAME", "Tri-bell").commit()
        val activity = start()
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        idle()
        assertEquals("None", prefs.getString("FADE_OUT_TIMER_SOUND_NAME", null))
    }
}
