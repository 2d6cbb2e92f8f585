package explore

import android.content.Context.MODE_PRIVATE
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.sectionlist.SectionAdapter
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Job 4: the Explore tab, opened from the bottom bar, fills its top beats row from the content. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExploreSectionsTest {
    @Test
    fun exploreTabOpensWithItsTopBeats() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        shadowOf(Looper.getMainLooper()).idle()
        val explore = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as ExploreFragment
        // The content is read on Dispatchers.IO: real time passes while the main looper runs.
        val deadline = System.currentTimeMillis() + 30_000
        while (explore.concatAdapter!!.adapters.take(1).any { (it as SectionAdapter).currentList.isEmpty() } && System.currentTimeMillis() < deadline) {
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }

        val rows = explore.concatAdapter!!.adapters.map { (it as SectionAdapter).currentList.firstOrNull() as List<*>? }
        assertTrue(rows[0]!!.isNotEmpty() && rows[0]!!.all { it is NordezaDataObject })
        assertEquals(explore.concatAdapter!!.adapters[1], explore.jumpIntoAMixAdapter)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 480, root.height.takeIf { it > 0 } ?: 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/explore-sections.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
