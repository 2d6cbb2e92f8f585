package library

import android.os.Looper
import android.view.View
import adapters.SoundCardViewHolder
import adapters.rowOne
import adapters.titleView
import app.home.model.OnboardingPrefs
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import org.junit.Assert.assertEquals
import app.repository.SubscriptionRepository
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import app.sound.model.MixWithComponents
import app.ui.callbacks.ExploreFragmentHandler
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import player.paidInfo
import player.withText
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 8's curated mixes and job 7's per-sound volume, from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CuratedMixesFromStartTest {
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun start(): MainActivity {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity
    }

    private fun MainActivity.shown() = navHostFragment!!.childFragmentManager.primaryNavigationFragment!!

    @Test
    fun theMixesTileOpensTheCuratedRowsAndATappedMixPlays() {
        val activity = start()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        // The mixes tile of Explore's feature row (its click handler, kind 9).
        ExploreFragmentHandler(activity.shown() as ExploreFragment, 9)
            .invoke(FeatureItem(R.drawable.mixes_tile, FeatureType.MIXES, false))
        settle()
        val page = activity.shown() as MixesExploreFragment
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        settle()
        val listed = page.rowItems.flatMap { it.adapter.currentList }.filterIsInstance<List<*>>().flatten().filterIsInstance<MixWithComponents>()
        assertTrue(listed.isNotEmpty())
        // The card shows its mix's title; tapped, the mix plays.
        var card: View? = page.requireView().withText(listed.first().title)!!
        while (card != null && !card.hasOnClickListeners()) card = card.parent as? View
        card!!.performClick()
        settle()
        assertTrue(activity.mixPlaybackCoordinator.isPlayingMix())
    }

    @Test
    fun aPlayingSoundTakesItsOwnVolumeFromItsSlider() {
        val activity = start()
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        settle(); settle()
        val ambience = activity.shown().childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val list = ambience.binding!!.recyclerView
        val adapter = ambience.ambientSoundsAdapter!!
        val position = adapter.items.indices.first { !adapter.items[it].isLocked }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
        val holder = list.findViewHolderForAdapterPosition(position) as SoundCardViewHolder
        val slider = holder.binding.rowOne
        // The user drags the sound's slider to 30: the sound keeps playing at its own volume 30.
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 30, true)
        settle()
        val item = ambience.ambientViewModel.ambientItems.value!!.first { it.originalPosition == adapter.items[position].originalPosition }
        assertEquals(30, item.progress)
        assertTrue(item.isPlaying)
        assertEquals("30", holder.binding.titleView.text.toString())
    }
}
