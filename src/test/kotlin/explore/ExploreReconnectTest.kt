/*
 * Opens the Explore tab with no network and no Firestore cache, checks that the insights row is
 * empty, then restores the network and waits for a quote to appear. insights() takes the first
 * item of each of the first three section adapters and keeps only Quote items, so it stays empty
 * until the insights section has content.
 */
package explore

import android.content.Context.MODE_PRIVATE
import android.net.ConnectivityManager
import app.sectionlist.SectionAdapter
import app.sound.model.Quote
import com.google.firebase.firestore.FirebaseFirestore
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import player.idle
import player.online
import player.shown

/** Job 4: Explore opened offline shows no insights (nothing cached); when the network returns, the insights row fills. */
@RunWith(RobolectricTestRunner::class)
class ExploreReconnectTest {
    // The first three sections (top beats, mixes, insights); the beat categories, under their headers, follow them.
    private fun insights(explore: ExploreFragment) = explore.concatAdapter!!.adapters.filterIsInstance<SectionAdapter>().take(3)
        .mapNotNull { (it.currentList.firstOrNull() as List<*>?)?.firstOrNull() }.filterIsInstance<Quote>()

    @Test
    fun insightsLoadWhenTheNetworkReturns() {
        // Clearing the persistence first removes any cached quotes, so the empty check cannot pass
        // or fail because of data left from an earlier run.
        FirebaseFirestore.getInstance().clearPersistence()
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Empty network capabilities make the active network report no connectivity.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        app.getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        val explore = activity.shown() as ExploreFragment
        idle()
        assertTrue(insights(explore).isEmpty())

        online()
        // Polls for up to 20 seconds, running idle in each round, until a quote shows up in the
        // insights row.
        val deadline = System.currentTimeMillis() + 20_000
        while (insights(explore).isEmpty() && System.currentTimeMillis() < deadline) idle()
        assertTrue(insights(explore).isNotEmpty())
    }
}
