/*
 * Launches MainActivity on Home with onboarding already marked done, waits for the newly added row
 * to fill, then lays out the home list at a fixed size, checks that it shows text, and saves a PNG
 * of the window. The content loads off the main thread, so the wait loop mixes real sleeps with
 * idling of the main looper. texts walks the view tree for visible strings, and save draws the
 * window into a bitmap file.
 */
package home

import android.content.Context.MODE_PRIVATE
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HomeFragment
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

/** Job 3: with onboarding done, MainActivity opens on Home, whose rows fill from the content through the repositories. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeSectionsTest {
    @Test
    fun homeOpensWithItsNewlyAddedBeats() {
        // commit writes synchronously, so both keys are stored before the activity is built and
        // reads them at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cast throws if any screen other than HomeFragment is the primary one.
        val home = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment
        assertEquals(R.id.homeFragment, activity.binding.mainBnv.selectedItemId)
        // The content is read on Dispatchers.IO: real time passes while the main looper runs.
        val deadline = System.currentTimeMillis() + 30_000
        // Gives up after 30 s of real time; if the row is still empty, single() below fails the
        // test.
        while (home.newlyAddedAdapter!!.currentList.isEmpty() && System.currentTimeMillis() < deadline) {
            // Each round sleeps 100 ms of real time for the background load, then advances the
            // main looper by 500 ms of simulated time.
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }

        // The newly added row holds the content's two new beats.
        val newBeats = home.newlyAddedAdapter!!.currentList.single() as List<*>
        assertEquals(2, newBeats.size)

        // The rows are on screen: the home list shows the row with the beats' names.
        val list = activity.findViewById<RecyclerView>(R.id.homeList)!!
        // The list is measured and laid out by hand at 480 by 800 so that it has child rows to
        // inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        assertTrue(list.childCount >= 1)
        assertTrue(texts(list).isNotEmpty())
        save(activity.window.decorView, File("target/screens/home-sections.png"))
    }

    /**
     * Depth-first over the tree; any TextView subclass, such as a Button, counts, and blank or
     * null text is dropped.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(root: View, file: File) {
        file.parentFile.mkdirs()
        // Falls back to 480 by 800 when the root has no size yet, because createBitmap rejects a
        // zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 480, root.height.takeIf { it > 0 } ?: 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
