/*
 * Drives MainActivity with a bound music service from the Explore tab into the breathing
 * catalogue, then works its sheets by view clicks and checks the results in the activity's
 * sessionViewModel, the service's players and the stored preferences. Every test reaches the
 * catalogue through catalogue, lays out recycler views with laidOut so view holders exist, and
 * finds tap targets with withText, clickable or clickUp, since a visible label is often not the
 * view that listens. Main-looper time is moved with idle or idleFor so countdowns, timers and
 * players advance. Tests that bind the service cancel its timer at the end, stopping its scheduled
 * work.
 */
package player

import adapters.ButtonViewHolder
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.home.model.OnboardingPrefs
import app.repository.SubscriptionRepository
import audio.mainWithBoundService
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * Job 12 from the start: on the breathing catalogue the timer label opens the timer sheets and the sound label the
 * sound sheet; the chosen duration times the exercise's session and the chosen sound plays in it.
 */
@RunWith(RobolectricTestRunner::class)
class BreathingSheetsFromStartTest {
    /**
     * Selects the Explore tab first and navigates the feature action from there; the shown
     * fragment is read only after idling, so the navigation has committed.
     */
    private fun catalogue(activity: MainActivity): BelreniaFragment {
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        activity.navController!!.navigate(R.id.action_explore_feature_type1)
        idle()
        return activity.shown() as BelreniaFragment
    }

    /**
     * Forces a 1080 by 1920 measure and layout, since without a real window a RecyclerView binds
     * no holders and findViewHolderForAdapterPosition returns null.
     */
    private fun View.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Depth-first search: returns this view if it has a click listener, otherwise the first such
     * descendant in child order, or null when nothing in the subtree listens.
     */
    private fun View.clickable(): View? = if (hasOnClickListeners()) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).clickable() } }

    /**
     * Walks up from a view to the nearest ancestor with a click listener, for rows whose container
     * listens rather than their text; the !! throws when no ancestor listens.
     */
    private fun View.clickUp() {
        var v: View? = this
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** The box exercise's play icon: the play page runs its get-ready countdown, then the session. */
    private fun playBox(catalogue: BelreniaFragment) {
        // Position 0 is the box exercise, the first page in catalogue order.
        val rows = ((catalogue.binding!!.tabs as ViewPager2).getChildAt(0) as RecyclerView).laidOut() as RecyclerView
        (rows.findViewHolderForAdapterPosition(0) as ButtonViewHolder).binding.lockIcon.performClick()
        idle()
        // The five seconds of looper time are what these tests allow for the get-ready countdown
        // before they read session state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun aPresetOrACustomDurationTimesTheSession() {
        val (activity, service) = mainWithBoundService()
        val catalogue = catalogue(activity)
        val header = catalogue.binding!!.header as TextView
        // With no stored choice the label shows the 2 min default.
        assertEquals("2 min", header.text.toString())

        // While no custom time is set and no guide session runs, the label opens the preset sheet
        // on the catalogue's parent manager.
        header.performClick()
        idle()
        val presets = catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaDefaultTimerBottomSheetDialogFragment>().single()
        presets.requireView().laidOut().withText("5 min")!!.clickUp()
        idle()
        assertEquals("5 min", header.text.toString())

        header.performClick()
        idle()
        catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaDefaultTimerBottomSheetDialogFragment>().single()
            .requireView().laidOut().withText("Customize")!!.clickUp()
        idle()
        // Customize leaves the custom sheet in place of the presets; going by hoursPicked and
        // minutesPicked, guideView holds the hours and scrollView the minutes.
        val custom = catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaAndSessionTimerBottomSheetDialogFragment>().single()
        (custom.binding.guideView as EditText).setText("1")
        (custom.binding.scrollView as EditText).setText("30")
        // Delete in the hours field clears the hours alone.
        (custom.binding.guideView as EditText).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        // The minutes survive the delete, and the hours are typed again below so that the
        // confirmed total is 1 h 30 min.
        assertEquals(0L, custom.hoursPicked)
        assertEquals(30L, custom.minutesPicked)
        (custom.binding.guideView as EditText).setText("1")
        (custom.binding.buttonView as MaterialButton).performClick()
        idle()
        // One hour plus thirty minutes shows as hour and min units, and confirming a custom value
        // also sets customTimeSet.
        assertEquals("1 hour 30 min", header.text.toString())
        assertEquals(true, activity.sessionViewModel.customTimeSet.value)

        playBox(catalogue)
        // 90 * 60_000 = 5,400,000 ms: once the exercise starts, the view model carries the custom
        // 1 h 30 min, not the earlier 5 min preset.
        assertEquals(90 * 60_000L, activity.sessionViewModel.timerDurationMs)
        service.cancelTimer()
    }

    /** Voice guide: its settings sheet opens, [switch] (if any) is flipped there, and Done closes it. */
    private fun voiceGuide(catalogue: BelreniaFragment, switch: Int? = null) {
        // The content view opens the settings sheet as a child of the catalogue, so it is found
        // through childFragmentManager by tag and not through the parent manager that holds the
        // timer sheets.
        catalogue.binding!!.content.performClick()
        idle()
        val sheet = catalogue.childFragmentManager.findFragmentByTag("BelreniaSettingsBottomSheet")!!.requireView()
        // With switch null nothing is flipped, so Done closes the sheet on the current settings,
        // which is the male voice in the first call.
        switch?.let { sheet.findViewById<View>(it)!!.performClick() }
        sheet.findViewById<View>(R.id.belrenia_settings_done)!!.performClick()
        idle()
    }

    @Test
    fun theVoiceGuidePlaysTheChosenBreathUntilItIsStoppedOrItsDurationEnds() {
        // Tracks longer than the guide: only the guide's end stops them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val (activity, service) = mainWithBoundService()
        val catalogue = catalogue(activity)
        voiceGuide(catalogue)
        // guidePlayer is read right after Done, so closing the settings sheet is what creates and
        // starts the guide's MediaPlayer.
        val male = activity.sessionViewModel.guidePlayer!!
        // sourceResId is the raw resource the shadow player was set up from, which tells the male
        // clip apart from the female one.
        assertEquals(R.raw.audio_male_breath, shadowOf(male).sourceResId)
        assertTrue(male.isPlaying)
        // Stop guide.
        catalogue.binding!!.actionBar.performClick()
        idle()
        // The same player object is checked, so this shows it stopped or paused by the action bar,
        // not swapped for another.
        assertFalse(male.isPlaying)

        // Flipping the female switch and closing again gives a new guidePlayer, which is read
        // afresh below.
        voiceGuide(catalogue, R.id.belrenia_settings_female_voice)
        val female = activity.sessionViewModel.guidePlayer!!
        assertEquals(R.raw.audio_female_breath, shadowOf(female).sourceResId)
        assertTrue(female.isPlaying)
        // The guide's 2 min run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        // Tracks of 600,000 ms set against 120,000 ms of guide time: after two minutes of looper
        // time the player is stopped by the guide's own timer.
        assertFalse(female.isPlaying)

        voiceGuide(catalogue, R.id.belrenia_settings_mute)
        // Mute leaves no guide player at all rather than a silent one.
        assertNull(activity.sessionViewModel.guidePlayer)
        service.cancelTimer()
    }

    @Test
    fun theSettingsSheetOpenWhenTheActivityIsMadeAgainComesBackOverTheSameSettings() {
        // Written with commit, so the values are stored before buildActivity creates the activity.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        // The controller is kept so the same activity can be recreated below; this test binds no
        // service.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The thumbnail tap leaves a sheet under the BelreniaSettingsBottomSheet tag, which the
        // rebuilt catalogue is then expected to hold.
        catalogue(controller.get()).binding!!.thumbnail.performClick()
        idle()
        // A rotation: the system makes the activity again and rebuilds its fragments, the open sheet among them.
        controller.recreate()
        idle()
        // controller.get() now returns the new activity instance, so the catalogue and its child
        // manager are looked up again rather than reused.
        val catalogue = controller.get().shown() as BelreniaFragment
        val sheet = catalogue.childFragmentManager.findFragmentByTag("BelreniaSettingsBottomSheet")!!.requireView()
        sheet.findViewById<View>(R.id.belrenia_settings_female_voice)!!.performClick()
        // The switch on the restored sheet writes to the recreated activity's sessionViewModel, so
        // the sheet is wired to live state and not to the old activity.
        assertTrue(controller.get().sessionViewModel.isFemaleVoice)
        sheet.findViewById<View>(R.id.belrenia_settings_done)!!.performClick()
        idle()
        // Done removes the restored sheet from the child manager, so its tag no longer resolves.
        assertNull(catalogue.childFragmentManager.findFragmentByTag("BelreniaSettingsBottomSheet"))
    }

    @Test
    fun onceTheSettingsSheetClosesTheTimerLabelOpensTheTimerManagerCountingTheGuidesTimeDownAndItsSkipEndsTheGuide() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val (activity, service) = mainWithBoundService()
        val catalogue = catalogue(activity)
        // Closing the settings sheet starts the timed voice session; the timer label then manages that timer.
        catalogue.binding!!.content.performClick()
        idle()
        (catalogue.childFragmentManager.findFragmentByTag("BelreniaSettingsBottomSheet") as androidx.fragment.app.DialogFragment).dismiss()
        idle()
        (catalogue.binding!!.header as TextView).performClick()
        idle()
        // While that session runs, the timer label opens the timer manager on the activity's
        // supportFragmentManager instead of the preset sheet.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("currentlyPlayingTimerManager")!!.isAdded)
        val manager = activity.supportFragmentManager.findFragmentByTag("currentlyPlayingTimerManager") as CurrentlyPlayingTimerManagerBottomSheetDialogFragment
        val text = manager.binding!!.scrollCarousel as TextView
        val first = text.text.toString()
        // The time left shows as hh:mm:ss; with the 2 min default and a little time already spent,
        // it reads 00:01 and some seconds.
        assertTrue(first, first.matches(Regex("00:01:\\d\\d")))
        idle()
        // Fixed-width hh:mm:ss strings compare in time order, so a smaller string after idling
        // means the count went down.
        assertTrue(text.text.toString() < first)
        // Its first button pauses the guide's sound and time left, then resumes both.
        val button = manager.binding!!.appLogoButton2 as MaterialButton
        assertEquals("Pause", button.text.toString())
        val player = activity.sessionViewModel.guidePlayer!!
        button.performClick()
        idle()
        assertEquals("Resume", button.text.toString())
        assertFalse(player.isPlaying)
        val held = text.text.toString()
        idle()
        // After another idle the held text is unchanged, so pausing also stops the countdown, not
        // just the sound.
        assertEquals(held, text.text.toString())
        button.performClick()
        idle()
        assertEquals("Pause", button.text.toString())
        assertTrue(player.isPlaying)
        // Resuming restarts both the player and the countdown, which moves below the held value.
        assertTrue(text.text.toString() < held)
        // Skip ends the timer and the guide with it: the voice stops, the label shows the duration and opens the presets.
        (manager.binding!!.btnClassicMode as MaterialButton).performClick()
        idle()
        assertFalse(player.isPlaying)
        // Skip also sets guidePlayer to null, beyond stopping the player.
        assertNull(activity.sessionViewModel.guidePlayer)
        val header = catalogue.binding!!.header as TextView
        assertEquals("2 min", header.text.toString())
        header.performClick()
        idle()
        // Exactly one preset sheet shows that, once the guide has ended, the label opens the
        // presets again and not the timer manager.
        assertEquals(1, catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaDefaultTimerBottomSheetDialogFragment>().size)
        service.cancelTimer()
    }

    @Test
    fun theChosenSoundPlaysInTheSession() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val (activity, service) = mainWithBoundService()
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        val catalogue = catalogue(activity)

        // The caption label opens the sound sheet on the catalogue's parent manager.
        catalogue.binding!!.caption.performClick()
        idle()
        val sheet = catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaSoundBottomSheetDialogFragment>().single()
        val sounds = (sheet.binding!!.bottomView as RecyclerView).laidOut() as RecyclerView
        // None, Breathing, Music, Bell: the bell.
        sounds.findViewHolderForAdapterPosition(3)!!.itemView.clickable()!!.performClick()
        idle()
        (sheet.binding!!.btnClassicMode as MaterialButton).performClick()
        idle()
        assertEquals("Bell", activity.sharedPreferencesManager.getString("BELRENIA_SOUND_SETTING", ""))

        // Frames would move the fake clock on their own; paused, only idleFor moves it.
        ShadowChoreographer.setPaused(true)
        playBox(catalogue)
        // The service's breathing player is made for the bell: its inhale and exhale clips are the bell's.
        val player = service.belreniaPlayer!!
        val inhale = player.primaryPlayer!!
        val exhale = player.secondaryPlayer!!
        assertEquals(2131951622, shadowOf(inhale).sourceResId)
        assertEquals(2131951621, shadowOf(exhale).sourceResId)
        // Each phase plays its own clip as the exercise moves on.
        val seen = mutableListOf<String>()
        // Sixty steps of 250 ms sample 15 s of session, nearly a full 16 s box round of inhale 0
        // to 4 s, hold, exhale 8 to 12 s, hold, so inhale and exhale each fall inside the window.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            // Each sample joins the phase, whether inhale plays, whether exhale plays and the time
            // left with colons, so fields 1 and 2 can be split out below.
            seen += "${activity.playerViewModel.breathPhase.value}:${inhale.isPlaying}:${exhale.isPlaying}:${service.timerRemainingMs}"
        }
        val inhaling = seen.filter { it.startsWith("INHALE") }.map { it.split(':') }
        val exhaling = seen.filter { it.startsWith("EXHALE") }.map { it.split(':') }
        // Each clip must be heard in its own phase at least once.
        assertTrue(seen.toString(), inhaling.any { it[1] == "true" } && exhaling.any { it[2] == "true" })
        // Neither clip plays during the other's phase, which would show the players swapped or
        // both started together.
        assertTrue(seen.toString(), inhaling.none { it[2] == "true" } && exhaling.none { it[1] == "true" })
        service.cancelTimer()
    }
}
