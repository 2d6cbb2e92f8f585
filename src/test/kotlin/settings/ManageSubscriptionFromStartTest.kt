package settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.picker.PlanAdapter
import app.picker.PlanItemViewHolder
import app.repository.SubscriptionRepository
import app.settings.SettingsItemId
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.PremiumActivityFragment
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import com.project.rbxproject.ui.fragments.SettingsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.idle
import player.paidInfo
import player.shown

/** Job 15 from the start: Home's header icon opens settings, whose manage-subscription row opens the subscription page for a paid listener and the paywall otherwise. */
@RunWith(RobolectricTestRunner::class)
class ManageSubscriptionFromStartTest {
    private fun settings(): Pair<MainActivity, SettingsFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val home = activity.findViewById<RecyclerView>(R.id.homeList)!!
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        home.layout(0, 0, 480, 6000)
        home.findViewById<View>(R.id.profileIcon)!!.performClick()
        idle()
        return activity to activity.shown() as SettingsFragment
    }

    private fun manageSubscriptionRow(fragment: SettingsFragment): View {
        fun lists(v: View): List<RecyclerView> =
            (if (v is RecyclerView && v.adapter is PlanAdapter) listOf(v) else emptyList()) +
                ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        for (list in lists(fragment.requireView())) {
            val position = (list.adapter as PlanAdapter).items.indexOfFirst { it.id == SettingsItemId.MANAGE_SUBSCRIPTION }
            if (position < 0) continue
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 3000)
            return (list.findViewHolderForAdapterPosition(position) as PlanItemViewHolder).binding.button
        }
        throw AssertionError("no manage subscription row")
    }

    @Test
    fun aPaidListenerOpensTheSubscriptionPage() {
        val (activity, fragment) = settings()
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        idle()
        manageSubscriptionRow(fragment).performClick()
        idle()
        assertTrue(activity.shown() is ManageSubscriptionFragment)
    }

    @Test
    fun anUnpaidListenerMeetsThePaywall() {
        val (activity, fragment) = settings()
        manageSubscriptionRow(fragment).performClick()
        idle()
        assertTrue(activity.shown() is PremiumActivityFragment)
    }
}
