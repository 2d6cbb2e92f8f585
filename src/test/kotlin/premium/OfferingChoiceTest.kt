/*
 * Checks which packages MainActivityCallback kind 3 copies into activity.selectedSoundIds for a
 * given Offerings, with activity.lastSearchTerm naming the offering to prefer. The live offerings
 * are fetched once and extended with a one-package offering keyed pro, so the two package lists
 * can be told apart.
 */
package premium

import android.os.Looper
import app.playback.MainActivityCallback
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Which offering's packages the paywalls get (MainActivityCallback kind 3): the one named after the entitlement if it exists, else the current one. */
@RunWith(RobolectricTestRunner::class)
class OfferingChoiceTest {
    @Test
    fun theNamedOfferingWhenItExistsElseTheCurrentOneAndAnEmptyOfferingKeepsThePackages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        var file: Offerings? = null
        // The success callback stores the result; the idle that follows lets it run before file is
        // read.
        Purchases.sharedInstance.getOfferingsWith({}, { file = it })
        shadowOf(Looper.getMainLooper()).idle()
        val current = file!!.current!!
        val named = Offering("pro", "pro", current.availablePackages.take(1))
        val offerings = Offerings(current, file!!.all + ("pro" to named))
        val choose = MainActivityCallback(activity, 3)

        activity.lastSearchTerm = null
        choose(offerings)
        assertEquals(current.availablePackages, activity.selectedSoundIds)
        activity.lastSearchTerm = "pro"
        choose(offerings)
        assertEquals(named.availablePackages, activity.selectedSoundIds)
        // No offering is keyed gone, so the current one is used.
        activity.lastSearchTerm = "gone"
        choose(offerings)
        assertEquals(current.availablePackages, activity.selectedSoundIds)

        // An offering without packages leaves the packages already loaded.
        choose(Offerings(Offering("empty", "empty", emptyList()), emptyMap()))
        // With an empty current offering and no others, the list from the last call stays.
        assertEquals(current.availablePackages, activity.selectedSoundIds)
    }
}
