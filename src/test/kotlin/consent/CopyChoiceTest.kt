package consent

import app.copy.RemoteConfigReader
import app.copy.RemoteConfigReader2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File

/**
 * The copy choice: a published Remote Config value is used, a default or blank one is not (the
 * screen keeps its bundled text).
 */
class CopyChoiceTest {
    private val file = File.createTempFile("remote_config", ".properties")

    @After
    fun tearDown() {
        file.delete()
        System.clearProperty("remoteconfig.file")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun publish(text: String): FirebaseRemoteConfig {
        file.writeText(text)
        System.setProperty("remoteconfig.file", file.path)
        return FirebaseRemoteConfig.getInstance().apply {
            setDefaultsAsync(mapOf("ob_get_started_title" to "Bundled title", "paywall_cta_variant_id" to "baseline"))
            fetchAndActivate()
        }
    }

    @Test
    fun publishedValueWinsDefaultsDoNot() {
        val config = publish("ob_get_started_title=Sleep better tonight\nob_blank=   \n")
        val reader = RemoteConfigReader(config)
        assertEquals("Sleep better tonight", reader.getString("ob_get_started_title"))
        // A default only, a blank value and a missing key all leave the bundled copy.
        assertNull(reader.getString("paywall_cta_variant_id"))
        assertNull(reader.getString("ob_blank"))
        assertNull(reader.getString("missing_key"))
        val value = RemoteConfigReader2(config).getConfigValue("paywall_cta_variant_id")!!
        assertEquals("baseline", value.text)
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, value.source)
    }

    @Test
    fun withNothingPublishedEveryKeyReadsItsDefault() {
        val config = publish("")
        assertNull(RemoteConfigReader(config).getString("ob_get_started_title"))
        assertEquals("Bundled title", config.getString("ob_get_started_title"))
    }
}
