package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The host's start: launches the activity that the manifest declares as the launcher (the
 * application class comes from the manifest too), runs the main looper until idle, follows each
 * activity that is started, and for each screen saves a PNG under target/screens/ and prints its
 * texts. `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val shown = mutableListOf<String>()
        val out = File("target/screens").apply { mkdirs() }
        while (intent != null && shown.size < MAX_SCREENS) {
            val name = intent.component!!.className
            val cls = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                println("== $name is not in the build; the start stops here")
                break
            }
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            val file = File(out, "%02d-%s.png".format(shown.size + 1, cls.simpleName))
            // A first frame starts the views' entry animations (the splash fades its views in over 500 ms);
            // the picture is taken once they have run.
            save(root, file)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            save(root, file)
            shown += cls.simpleName
            println("== ${cls.simpleName} -> $file")
            texts(root).forEach { println("   $it") }
            // Lets delayed work (splash timers, coroutines on the main looper) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(IDLE_SECONDS))
            intent = shadowOf(activity).nextStartedActivity
        }
        assertTrue("no screen was shown", shown.isNotEmpty())
    }

    private fun save(root: View, file: File) {
        val width = root.width.takeIf { it > 0 } ?: 480
        val height = root.height.takeIf { it > 0 } ?: 800
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Views' animations read the window's drawing time, which only a frame of the window updates.
        View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)?.let { info ->
            info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
                .setLong(info, SystemClock.uptimeMillis())
        }
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val MAX_SCREENS = 10
        const val IDLE_SECONDS = 10L
    }
}
