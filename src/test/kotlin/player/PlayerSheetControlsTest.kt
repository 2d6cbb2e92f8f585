package player

import app.repository.SubscriptionRepository
import com.project.rbxproject.R
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6: the player sheet's beat volume and tone type change what MusicService plays. */
@RunWith(RobolectricTestRunner::class)
class PlayerSheetControlsTest {
    @Test
    fun theVolumeBarSetsTheBeatsVolume() {
        val (activity, service) = playAlphaCalmFromStart()
        val sheet = activity.openPlayer()
        sheet.binding!!.volumeSeekBar.progress = 30
        idle()
        assertEquals(0.3f, service.nordezaManager!!.volume, 0.0001f)
        assertEquals("30", sheet.binding!!.countText.text.toString())
        assertEquals(30, activity.mainViewModel.volumeLive.value)
    }

    /** The bar's button shows pause while the beat plays and play once it is paused; each tap turns it over. */
    @Test
    fun theBarsButtonShowsPauseWhilePlayingAndPlayWhenPaused() {
        val (activity, service) = playAlphaCalmFromStart()
        val button = activity.binding.discountView
        fun shown() = shadowOf(button.drawable).createdFromResId
        assertEquals(R.drawable.ic_pause2, shown())
        button.performClick()
        idle()
        assertFalse(service.nordezaManager!!.binauralEngine!!.running)
        assertEquals(R.drawable.ic_play, shown())
        button.performClick()
        idle()
        assertEquals(R.drawable.ic_pause2, shown())
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    @Test
    fun forAPaidUserTheToneToggleSwitchesTheBeatToAnIsochronicToneThatPauses() {
        val (activity, service) = playAlphaCalmFromStart()
        // Set to paid by the test only: one active entitlement.
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        val sheet = activity.openPlayer()
        sheet.binding!!.favoriteToggle.performClick()
        idle()
        val engine = service.nordezaManager!!
        assertNull(engine.binauralEngine)
        val tone = engine.isochronicEngine
        assertNotNull(tone)
        assertEquals(210f, tone!!.carrierHz)
        assertEquals(10f, tone.beatHz)
        assertTrue(tone.running)
        // The tone type reached the engine, so the bar's pause stops the isochronic tone.
        activity.binding.discountView.performClick()
        idle()
        assertFalse(tone.running)
    }
}
