package consent

import android.app.Application
import app.copy.PremiumCardCopy
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The paywall copy warm: a published value replaces the bundled text unless it is too long; an older warm does not overwrite a newer one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaywallCopyTest {
    private val file = File.createTempFile("remote_config", ".properties")

    // The app's start (other tests) may have warmed the copy already.
    @Before
    fun setUp() {
        synchronized(PremiumCardCopy.cacheLock) { PremiumCardCopy.warmedVersion = 0; PremiumCardCopy.copyMap = emptyMap() }
    }

    @After
    fun tearDown() {
        file.delete()
        System.clearProperty("remoteconfig.file")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        synchronized(PremiumCardCopy.cacheLock) { PremiumCardCopy.warmedVersion = 0; PremiumCardCopy.copyMap = emptyMap() }
    }

    @Test
    fun publishedRowIsShownAndAnOverLongButtonIsNot() {
        val context = RuntimeEnvironment.getApplication()
        file.writeText("paywall_features_row_4=Offline listening\npaywall_cta_button_trial=" + "x".repeat(200) + "\n")
        System.setProperty("remoteconfig.file", file.path)
        val remote = FirebaseRemoteConfig.getInstance().apply { fetchAndActivate() }
        PremiumCardCopy.context = context
        kotlinx.coroutines.runBlocking { PremiumCardCopy.watchFetch(remote, 2) }
        assertEquals("Offline listening", PremiumCardCopy.featuresRowText(context).toString())
        assertFalse(PremiumCardCopy.copyMap.containsKey("paywall_cta_button_trial"))

        // A warm of an older generation leaves the newer results in place.
        file.writeText("paywall_features_row_4=Older text\n")
        remote.fetchAndActivate()
        kotlinx.coroutines.runBlocking { PremiumCardCopy.watchFetch(remote, 1) }
        assertEquals("Offline listening", PremiumCardCopy.featuresRowText(context).toString())
    }
}
