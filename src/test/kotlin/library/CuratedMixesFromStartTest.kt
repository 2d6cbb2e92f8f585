/*
 * Drives MainActivity under Robolectric on a fixed phone-sized screen with native graphics, to
 * check the curated mixes page and per-sound volume. Tests start either through start(), which
 * marks onboarding done and launches the activity, or through mainWithBoundService, which also
 * yields the MusicService. settle() follows each UI action so main-looper tasks and background
 * threads get time to finish. openMixesPage reaches the mixes page by clicking the feature row's
 * MIXES tile, and listed() and tap() read and click the page's mix cards. Assertions then inspect
 * the service's ambient players, its nordezaManager engines and the listed mix data.
 */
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
import org.robolectric.annotation.GraphicsMode
import adapters.InsightCardAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import audio.mainWithBoundService
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull

/** Job 8's curated mixes and job 7's per-sound volume, from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CuratedMixesFromStartTest {
    /**
     * Ten rounds, each a 100 ms real sleep followed by 500 ms of virtual main-looper time. That is
     * about one second real and five seconds virtual in all, so both background work and delayed
     * main-thread tasks can run.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun start(): MainActivity {
        // Onboarding is committed as completed before the activity is built, so the launch reads
        // it on its first pass.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity
    }

    /**
     * The fragment the nav host currently shows. Either double bang throws if there is no nav host
     * or no primary fragment yet.
     */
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
        // The settle after the paid update lets the page rebind its rows before they are read.
        settle()
        // Each row adapter's currentList holds inner lists. Flattening those and keeping the
        // MixWithComponents entries gives the mixes across every row.
        val listed = page.rowItems.flatMap { it.adapter.currentList }.filterIsInstance<List<*>>().flatten().filterIsInstance<MixWithComponents>()
        assertTrue(listed.isNotEmpty())
        // The card shows its mix's title; tapped, the mix plays.
        var card: View? = page.requireView().withText(listed.first().title)!!
        // The view matched by title may have no click listener, so the loop climbs parents until
        // one has. If none does, card ends null and the !! below throws.
        while (card != null && !card.hasOnClickListeners()) card = card.parent as? View
        card!!.performClick()
        settle()
        assertTrue(activity.mixPlaybackCoordinator.isPlayingMix())
    }

    @Test
    fun aPlayingSoundTakesItsOwnVolumeFromItsSlider() {
        val (activity, service) = mainWithBoundService()
        activity.downloadTrack(null) // what the start does when online: the missing sounds land on the phone
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        // Two settles follow the tab switch before the child fragment is looked up.
        settle(); settle()
        // Looks up the child fragment tagged f0 in the shown tab's child manager. The cast fails
        // if that fragment is of another type.
        val ambience = activity.shown().childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val list = ambience.binding!!.recyclerView
        val adapter = ambience.ambientSoundsAdapter!!
        // Takes the first unlocked item so the tap plays the sound. first throws if every item is
        // locked.
        val position = adapter.items.indices.first { !adapter.items[it].isLocked }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
        val holder = list.findViewHolderForAdapterPosition(position) as SoundCardViewHolder
        val slider = holder.binding.rowOne
        // The user drags the sound's slider to 30: the sound keeps playing at its own volume 30.
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 30, true)
        settle()
        // Matched on originalPosition, the same key the service's players map is read with below,
        // rather than on the adapter index.
        val item = ambience.ambientViewModel.ambientItems.value!!.first { it.originalPosition == adapter.items[position].originalPosition }
        // The stored progress 30 is what the service's player must hold as volume 0.3 below,
        // checked within 0.001.
        assertEquals(30, item.progress)
        assertTrue(item.isPlaying)
        assertEquals("30", holder.binding.titleView.text.toString())
        // The sound's own player is at that volume (the update reached it on the main thread).
        assertEquals(0.3f, service.ambientSoundsManager.players[item.originalPosition]!!.volume, 0.001f)
    }

    /** Explore's feature row: its mixes tile, tapped, opens the curated mixes page. */
    private fun openMixesPage(activity: MainActivity): MixesExploreFragment {
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        // Finds the feature row by its adapter: the first RecyclerView whose InsightCardAdapter
        // has a FeatureItem as its first item.
        val tiles = (activity.shown() as ExploreFragment).requireView().all().filterIsInstance<RecyclerView>()
            .first { (it.adapter as? InsightCardAdapter)?.currentList?.firstOrNull() is FeatureItem }
        val adapter = tiles.adapter as InsightCardAdapter
        // all() lists the RecyclerView itself first, so drop(1) skips it. Keeping only direct
        // children leaves the item views, and each one maps back to its FeatureItem through its
        // holder's bindingAdapterPosition to find the MIXES tile.
        tiles.all().drop(1).filter { it.parent === tiles }
            .first { (adapter.currentList[tiles.getChildViewHolder(it).bindingAdapterPosition] as FeatureItem).type == FeatureType.MIXES }
            .performClick()
        settle()
        return activity.shown() as MixesExploreFragment
    }

    /**
     * Depth-first list of a view and all its descendants, each parent before its children. A view
     * that is not a ViewGroup yields just itself.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Same flattening as above: the inner lists of each row's currentList, keeping only
     * MixWithComponents.
     */
    private fun MixesExploreFragment.listed() =
        rowItems.flatMap { it.adapter.currentList }.filterIsInstance<List<*>>().flatten().filterIsInstance<MixWithComponents>()

    /**
     * Clicks the nearest ancestor with a click listener of the view showing title, then settles.
     */
    private fun MixesExploreFragment.tap(title: String) {
        var card: View? = requireView().withText(title)!!
        while (card != null && !card.hasOnClickListeners()) card = card.parent as? View
        card!!.performClick()
        settle()
    }

    @Test
    fun anUnpaidListenerSeesEveryCuratedMixWithTheLockedOnesMarked() {
        val page = openMixesPage(start())
        val listed = page.listed()
        // Ids are compared as a set, so order and repeats across rows don't matter. Without a
        // subscription all six must still be listed.
        assertEquals(setOf("mix_rainy_sleep", "mix_ocean_focus", "mix_fireside_calm", "mix_forest_meditation", "mix_healing_waters", "mix_night_breeze"),
            listed.map { it.id }.toSet())
        // On screen: each card with its title, the locked ones under the lock badge.
        save(page.requireActivity().window.decorView, "mixes_page_unpaid")
        // Cards are direct children of a RecyclerView that contain a remote_mix_title view. The
        // RecyclerViews themselves are left out.
        val cards = page.requireView().all().filter { it !is RecyclerView && it.parent is RecyclerView && it.findViewById<View>(R.id.remote_mix_title) != null }
        // Maps each shown card's title to whether its badge drawable was created from ic_profile,
        // the lock badge checked here.
        val locked = cards.associate { card ->
            card.findViewById<TextView>(R.id.remote_mix_title)!!.text.toString() to
                (shadowOf(card.findViewById<ImageView>(R.id.badge_image)!!.drawable).createdFromResId == R.drawable.ic_profile)
        }
        // Only these three titles must be on screen. The loop below checks the lock state of
        // whichever mixes are shown.
        assertTrue(locked.keys.containsAll(listOf("Rainy Sleep", "Night Breeze", "Fireside Calm")))
        // Each shown mix's isLocked must match its badge. The title serves as the assertion
        // message.
        for (mix in listed.filter { it.title in locked }) assertEquals(mix.title, mix.isLocked, locked[mix.title])
    }

    @Test
    fun anIsochronicMixPlaysItsToneForAProListener() {
        val (activity, service) = mainWithBoundService()
        val page = openMixesPage(activity)
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        settle()
        // "Fireside Calm" is an isochronic mix over the "Alpha Calm" beat: a Pro listener hears it isochronic.
        page.tap("Fireside Calm")
        // After the tap nordezaManager must hold only the isochronic engine, with no binaural one.
        val engine = service.nordezaManager!!
        assertNotNull(engine.isochronicEngine)
        assertNull(engine.binauralEngine)
        assertEquals(210f, engine.isochronicEngine!!.carrierHz, 0.01f)
        // Stops the isochronic engine the tap started.
        engine.isochronicEngine!!.stop3()
    }

    /** On a fresh install (no sound on the phone yet) a tapped mix's sounds are fetched and play beside the beat at the mix's volumes. */
    @Test
    fun aCuratedMixTappedOnAFreshInstallPlaysItsSoundsOnceTheirFilesLand() {
        val (activity, service) = mainWithBoundService()
        val ids = setOf("sound_fire", "sound_piano")
        // Precondition: neither sound file exists in filesDir yet, so playing the mix means
        // fetching both.
        assertTrue(ids.none { File(activity.filesDir, it).exists() })
        openMixesPage(activity).tap("Fireside Calm")
        settle()
        val manager = service.ambientSoundsManager
        assertEquals(ids, manager.getPlayingSounds().toSet())
        // Every player must be set to play when ready and hold volume 0.4.
        for (player in manager.players.values) assertTrue(player.exoPlayer.playWhenReady && player.volume == 0.4f)
        // Without a subscription this tap leaves a binaural engine, which must be non-null here
        // and is stopped.
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    private fun save(root: View, name: String) {
        // Draws the view tree into an ARGB bitmap of the root's current size. A root that has not
        // been laid out has zero width, and createBitmap throws.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Writes the PNG under target/screens relative to the working directory, creating the
        // folder first.
        File("target/screens").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
