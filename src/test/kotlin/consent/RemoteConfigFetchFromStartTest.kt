/*
 * Starts the whole app from MainActivity under Robolectric and checks that values written to a
 * properties file, which Remote Config reads through the remoteconfig.file system property, change
 * the special offer, the consent sheet and the mixes page. Each test publishes first and then
 * calls start, which marks onboarding as finished so the activity opens on home. It then reaches
 * each screen by clicks, with an idle() call after each one. Every test uses the temp file and the
 * process-wide property, so tearDown deletes the file, clears the property and fetches again.
 */
package consent

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapters.InsightCardAdapter
import app.home.model.OnboardingPrefs
import app.home.model.SpecialOfferAssignment
import app.home.model.SpecialOfferDesign
import app.home.model.SpecialOfferEnrollment
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.AdConsentFragment
import com.project.rbxproject.R
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import player.idle
import player.shown
import player.withText

/** From the app's start: what Remote Config publishes reaches the special offer, the mixes page rows and the consent sheet. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigFetchFromStartTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own temp file, but the
     * system property that points at the file is shared by the whole JVM.
     */
    private val remoteFile = File.createTempFile("remote_config", ".properties")

    @After
    fun tearDown() {
        remoteFile.delete()
        System.clearProperty("remoteconfig.file")
        // This fetch runs after the property is cleared, so it activates values read without this
        // test's file, and the next test in the JVM does not start with them.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /** Published as the existing tests do, before the app's own fetch completes. */
    private fun publish(values: String) {
        // The file is written before the property names it and the fetch runs, because the fetch
        // reads whatever path the property holds at that moment.
        remoteFile.writeText(values)
        System.setProperty("remoteconfig.file", remoteFile.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun start(): MainActivity {
        // COMPLETED_ONBOARDING and LAST_WHATS_NEW_VERSION make the start go to home, where
        // homeList lives. commit() writes synchronously, so the activity built on the next line
        // already reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Returns the view and all of its descendants, depth-first with the view itself first; a view
     * that is not a ViewGroup yields only itself. The tests use it to find lists and children
     * whose ids they don't know.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Home's limited-offer card, tapped: the special offer. */
    private fun MainActivity.openSpecialOffer(): View {
        val list = findViewById<RecyclerView>(R.id.homeList)!!
        // A RecyclerView creates no item views until it is measured and laid out. Fixing it at 480
        // by 6000 pixels makes the card's views exist for findViewById.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 6000)
        // Clicks the button inside the first view with id container under the list, so this
        // depends on the limited-offer card being the first such container.
        list.findViewById<View>(R.id.container)!!.findViewById<View>(R.id.button)!!.performClick()
        idle()
        // The cast fails the test if what shown() returns after the click is not the special offer
        // fragment.
        return (shown() as SpecialOfferActivityFragment).requireView()
    }

    @Test
    fun aPublishedForcedOriginalShowsTheOriginalOfferWithItsRestoreLink() {
        publish("special_offer_force_original=true\n")
        val offer = start().openSpecialOffer()
        // so_headline_text is the view whose presence marks the original design; the next test
        // asserts it is absent when the current design is forced.
        assertNotNull(offer.findViewById<View>(R.id.so_headline_text))
        // Its restore link reads as the other design's does, and a tap runs the restore.
        val restore = offer.findViewById<TextView>(R.id.so_restore_purchase_button)!!
        assertEquals("Restore purchases", restore.text.toString())
        restore.performClick()
        idle()
        // The toast is the visible proof that the tap ran a restore.
        assertEquals("No purchases to restore were found.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPublishedForcedCurrentShowsTheCurrentOfferOverAnOriginalPin() {
        // An earlier start pinned this install to the original design.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).specialOfferAssignment =
            SpecialOfferAssignment(SpecialOfferDesign.ORIGINAL, "original_v1", SpecialOfferEnrollment.PUBLISHED)
        // The flag is published after the ORIGINAL pin is stored. The null headline below shows
        // that the forced current design wins over the stored pin.
        publish("special_offer_force_current=true\n")
        val offer = start().openSpecialOffer()
        assertNull(offer.findViewById<View>(R.id.so_headline_text))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun aPublishedRowListAndConsentTextReachTheMixesPageAndTheConsentSheet() {
        // The row names three mixes by id and gives the same title for en and de, so the check on
        // "Late night picks" passes whichever language the page picks under de-rDE.
        publish(
            "mixes_page_rows={\"rows\":[{\"id\":\"late_night\",\"category\":\"Sleep\",\"title\":{\"en\":\"Late night picks\",\"de\":\"Late night picks\"},\"mixes\":[\"mix_rainy_sleep\",\"mix_night_breeze\",\"mix_ocean_focus\"]}]}\n" +
                "ad_consent_text_en_id=v2\nad_consent_text_en_title=Your choice, your sleep\n"
        )
        val activity = start()
        // The first tab change offers the consent sheet (German screen, built-in English text).
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        // The cast fails the test if the first tab change did not add a fragment tagged
        // AdConsentSheet.
        val sheet = activity.supportFragmentManager.findFragmentByTag("AdConsentSheet") as AdConsentFragment
        assertNotNull(sheet.requireView().withText("Your choice, your sleep"))
        sheet.binding!!.firstButton.performClick()
        idle()
        // Explore's mixes tile opens the mixes page, which shows the published row.
        val tiles = (activity.shown() as ExploreFragment).requireView().all().filterIsInstance<RecyclerView>()
            .first { (it.adapter as? InsightCardAdapter)?.currentList?.firstOrNull() is FeatureItem }
        // tiles is the list whose InsightCardAdapter starts with a FeatureItem. Explore holds
        // other RecyclerViews, so a plain first() would not do.
        val adapter = tiles.adapter as InsightCardAdapter
        // drop(1) removes the list itself from all(), and the parent check keeps only its direct
        // children, which are the item views. Each child's adapter position leads back to its
        // FeatureItem, so the MIXES tile is found whatever its place in the list.
        tiles.all().drop(1).filter { it.parent === tiles }
            .first { (adapter.currentList[tiles.getChildViewHolder(it).bindingAdapterPosition] as FeatureItem).type == FeatureType.MIXES }
            .performClick()
        idle()
        val page = activity.shown() as MixesExploreFragment
        val rows = page.requireView().all().filterIsInstance<RecyclerView>().first()
        // The page's list is measured and laid out so its rows exist before withText searches
        // them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 6000)
        assertNotNull(rows.withText("Late night picks"))
    }

    @Test
    fun theOriginalOffersTrialLineReadsTheTrialAmountThenThePrice() {
        publish("special_offer_force_original=true\n")
        val offer = start().openSpecialOffer()
        // The trial amount sits between U+2068 and U+2069 isolate marks and the price does not;
        // the backslashes stop Kotlin from reading $0 and $19.99 as templates.
        assertEquals("Free trial for \u2068\$0\u2069, then \$19.99", offer.findViewById<TextView>(R.id.so_amount_due_tv)!!.text.toString())
    }
}
