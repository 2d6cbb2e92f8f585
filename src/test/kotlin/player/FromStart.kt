package player

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import audio.mainWithBoundService
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.PeriodType
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import java.util.Date

internal fun idle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

internal fun MainActivity.shown() = navHostFragment!!.childFragmentManager.primaryNavigationFragment

internal fun View.withText(text: String): View? {
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
    return null
}

/** Customer info as a test makes it: one active yearly entitlement (the stand-in itself never answers paid). */
internal fun paidInfo() = CustomerInfo(
    entitlements = EntitlementInfos(
        mapOf("pro" to EntitlementInfo("pro", true, true, PeriodType.NORMAL, "premium_yearly", Date(System.currentTimeMillis() + 86_400_000L)))
    ),
    activeSubscriptions = setOf("premium_yearly"),
)

/**
 * From the app's start (after onboarding): Explore, its search, "alpha", the "Alpha Calm" row tapped (210 Hz carrier,
 * 10 Hz beat). The start the activity sent reaches the service as the system would hand it on.
 */
internal fun playAlphaCalmFromStart(): Pair<MainActivity, MusicService> {
    val (activity, service) = mainWithBoundService()
    activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
    idle()
    val explore = activity.shown() as ExploreFragment
    explore.openSearch("Focus", "focus", explore.requireView())
    idle()
    val search = activity.shown() as SearchBeatLibraryFragment
    search.binding!!.editTextView.setText("alpha")
    idle()
    val list = search.binding!!.recyclerView
    (0 until list.childCount).map { list.getChildAt(it) }.first { it.withText("Alpha Calm") != null }.performClick()
    idle()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    service.onStartCommand(generateSequence { app.nextStartedService }.first { it.hasExtra("pauseOrPlay") }, 0, 1)
    idle()
    return activity to service
}

/** The controls bar opens the player sheet. */
internal fun MainActivity.openPlayer(): PlayPageBottomSheetDialogFragment {
    binding.playControls.performClick()
    idle()
    return supportFragmentManager.findFragmentByTag("PlayPageBottomSheetDialogFragment") as PlayPageBottomSheetDialogFragment
}

/** The host's network: the active one reaches the internet over Wi-Fi, and the registered callbacks are told. */
internal fun online() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    for (callback in shadowOf(cm).networkCallbacks) {
        callback.onAvailable(cm.activeNetwork!!)
        callback.onCapabilitiesChanged(cm.activeNetwork!!, caps)
    }
}
