/*
 * Starts the app through shared helpers, opens the Sounds tab and taps rows of
 * AmbienceSoundsFragment's list. It then checks the bound service: its ambientSoundsManager and
 * ExoPlayers, the binaural engine, the media session and the notification. idle() follows every
 * action, so posted UI and service work runs before each assertion. The service's players are
 * keyed by the item's originalPosition, not by its adapter position.
 */
package library

import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import player.idle
import player.openPlayer
import player.playAlphaCalmFromStart
import player.shown
import audio.mainWithBoundService
import java.io.File

/** Job 7 from the start, with a beat playing: a sound tapped in the sounds tab plays beside it, pauses with it, and a second tap stops it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SoundsTabPlaybackTest {
    @Test
    fun aTappedSoundPausesWithTheBeatAndASecondTapStopsIt() {
        // Starts from the app's launch with the Alpha Calm beat already playing, and returns the
        // activity and its bound service.
        val (activity, service) = playAlphaCalmFromStart()
        activity.downloadTrack(null) // what the start does when online: the missing sounds land on the phone
        // Lets the downloads and their callbacks finish before the sounds tab is opened.
        idle()
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        idle()
        // The sounds page is looked up by the tag "f0" among the shown fragment's children; the
        // cast fails if another fragment holds that tag.
        val ambience = activity.shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val list = ambience.binding!!.recyclerView
        val adapter = ambience.ambientSoundsAdapter!!
        // The first unlocked row; first throws if every row is locked.
        val position = adapter.items.indices.first { !adapter.items[it].isLocked }
        val item = adapter.items[position]
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so each
        // tap scrolls to the row and idles first.
        fun tap() {
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }
        val manager = service.ambientSoundsManager
        // Reads the map anew on each call, because stopping a sound removes its entry, as checked
        // below.
        fun player() = manager.players[item.originalPosition]

        tap()
        assertEquals(listOf(item.soundId), manager.getPlayingSounds())
        assertTrue(player()!!.exoPlayer.playWhenReady)

        // The bar's pause holds the sound with the beat; its play resumes both.
        activity.binding.discountView.performClick()
        idle()
        // discountView acts as the bar's play/pause here, and the beat engine stops along with the
        // sound.
        assertFalse(service.nordezaManager!!.binauralEngine!!.running)
        assertFalse(player()!!.exoPlayer.playWhenReady)
        activity.binding.discountView.performClick()
        idle()
        assertTrue(player()!!.exoPlayer.playWhenReady)

        // Unplugged headphones pause it too (the media session's pause).
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertFalse(player()!!.exoPlayer.playWhenReady)
        // Resumes playback, so the row is playing again before the stopping tap.
        activity.binding.discountView.performClick()
        idle()

        // The row shows the sound playing, so the next tap stops it in the service.
        tap()
        assertFalse(item.isPlaying)
        assertEquals(0, ambience.ambientViewModel.playingCount.value)
        assertNull(player())
        assertTrue(manager.getPlayingSounds().isEmpty())
        // Stops the beat engine that the test left running.
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    /** The player sheet's stop with a sound beside the beat: both stop, and the bar and the notification go. */
    @Test
    fun aBeatStoppedFromThePlayerStopsWithItsSoundAndLeavesTheBarAndTheNotification() {
        val (activity, service) = playAlphaCalmFromStart()
        val generator = service.nordezaManager!!.binauralEngine!!
        activity.downloadTrack(null)
        idle()
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        idle()
        val ambience = activity.shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        // Taps without scrolling, so the first unlocked row has to be laid out already.
        val position = ambience.ambientSoundsAdapter!!.items.indices.first { !ambience.ambientSoundsAdapter!!.items[it].isLocked }
        ambience.binding!!.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        val manager = service.ambientSoundsManager
        assertEquals(1, manager.getPlayingSounds().size)

        // actionButtonThree on the player sheet is the stop this test presses.
        activity.openPlayer().binding!!.actionButtonThree.performClick()
        idle()
        assertFalse(generator.running)
        assertTrue(manager.getPlayingSounds().isEmpty() && manager.players.isEmpty())
        // The media session must no longer report STATE_PLAYING.
        assertNotEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)
        assertEquals(View.GONE, activity.binding.playControls.visibility)
        // The service has left the foreground in both Robolectric's shadow and its own
        // sessionState.
        assertTrue(shadowOf(service).isForegroundStopped && !service.sessionState.foreground)
        assertTrue(shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun twoSoundsTappedBeforeTheirFilesAreOnThePhoneBothPlayOnceFetched() {
        // Starts with the service bound and nothing playing, and without the downloadTrack call of
        // the other tests.
        val (activity, service) = mainWithBoundService()
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        idle()
        val ambience = activity.shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val list = ambience.binding!!.recyclerView
        val adapter = ambience.ambientSoundsAdapter!!
        val ids = listOf("sound_fire", "sound_wind")
        val positions = ids.map { id -> adapter.items.indexOfFirst { it.soundId == id } }
        // Precondition: neither sound file exists yet.
        assertTrue(ids.none { File(activity.filesDir, it).exists() })
        // Scrolls to the later row; both rows must then be bound for the lookups below to return
        // them.
        list.scrollToPosition(positions.max())
        idle()
        // Both rows tapped one after the other, while neither file is on the phone.
        positions.map { list.findViewHolderForAdapterPosition(it)!!.itemView }.forEach { it.performClick() }
        idle()
        assertTrue(ids.all { File(activity.filesDir, it).exists() })
        val manager = service.ambientSoundsManager
        assertEquals(ids.toSet(), manager.getPlayingSounds().toSet())
        // Each fetched sound has its own player, and that player is set to play.
        for (position in positions) assertTrue(manager.players[adapter.items[position].originalPosition]!!.exoPlayer.playWhenReady)
    }
}
