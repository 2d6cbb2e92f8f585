package quotes

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.home.model.OnboardingPrefs
import app.nordeza.QuotesViewModel
import com.google.firebase.firestore.LocalContentStore
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.helper.ShareDestinationReceiver
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Liked quotes (job 13): a liked quote shows on the liked-quotes screen, its heart unlikes it, its share opens the chooser. */
@RunWith(RobolectricTestRunner::class)
class LikedQuotesScreenTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            looper.idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun list(activity: MainActivity): RecyclerView {
        val fragment = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as LikedQuotesFragment
        return fragment.requireView().findViewById<RecyclerView>(R.id.liked_quotes_list)!!.apply {
            measure(0, 0)
            layout(0, 0, 1080, 2000)
        }
    }

    @Test
    fun likedQuoteShowsThenItsHeartUnlikesItAndShareOpensTheChooser() {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        // The screens share the activity's view model, built by the app's own view-model component.
        val viewModel = ViewModelProvider(activity)[QuotesViewModel::class.java]
        waitFor { viewModel.quotesFlow.value.isNotEmpty() }
        viewModel.toggleLike("quote_4", wasLiked = false)
        waitFor { viewModel.likedQuotes.value.isNotEmpty() }

        activity.navController!!.navigate(R.id.likedQuotesFragment)
        looper.idle()
        waitFor { list(activity).adapter!!.itemCount == 1 }
        val row = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        val text = LocalContentStore.get().document("quotes", "quote_4")!!["quote"] as Map<*, *>
        assertTrue(row.findViewById<TextView>(R.id.quoteText)!!.text.toString().contains(text["en"] as String))

        // Share: a picture of the quote goes to the chooser, whose pick the receiver reports.
        row.findViewById<android.view.View>(R.id.shareButton)!!.performClick()
        var chooser: Intent? = null
        waitFor { chooser = chooser ?: shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("content", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)
        ShareDestinationReceiver().onReceive(activity, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("org.example.chat", "Main")))
        val shared = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN", true).events.last { it.first == "Share Destination" }
        assertEquals("org.example.chat", shared.second!!.getString("destination"))

        // Unlike from the heart: the quote leaves the screen.
        row.findViewById<android.view.View>(R.id.heartIcon)!!.performClick()
        waitFor { viewModel.likedQuotes.value.isEmpty() }
        waitFor { list(activity).adapter!!.itemCount == 0 }
    }
}
