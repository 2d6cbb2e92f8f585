package main

import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import app.callbacks2.LazyValueFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** LazyValueFactory: the music service's battery label and the files it hands to the stores. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [34])
class ServiceLabelTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /** A known standby bucket is named; an unknown one is passed on as "bucket_<n>". */
    @Test
    fun standbyBucketIsNamed() {
        val usage = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        shadowOf(usage).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
        val label = LazyValueFactory(context, 3).invoke() as String
        assertTrue(label, label.startsWith("MusicService[listen_live] standbyBucket=rare bgRestricted="))

        shadowOf(usage).setCurrentAppStandbyBucket(35)
        val other = LazyValueFactory(context, 3).invoke() as String
        assertTrue(other, other.contains("standbyBucket=bucket_35 "))
    }

    /** Kinds 0 and 1 give the session stores' files, with their folder made; any other kind the app preferences file. */
    @Test
    fun storeFilesAreHandedOut() {
        val sessionConfigs = LazyValueFactory(context, 0).invoke() as File
        assertEquals("sessionConfigsDataStore.data", sessionConfigs.name)
        assertTrue(sessionConfigs.parentFile!!.isDirectory)
        val prefs = LazyValueFactory(context, 9).invoke() as File
        assertEquals("app_preferences.preferences_pb", prefs.name)
    }
}
