/*
 * Sends one analytics event that describes a remote config fetch. The event holds the caller's
 * success flag, the config's last fetch status as text, the age of the last fetch in hours, and
 * whether the active network uses WiFi, cellular or Ethernet.
 */
package app.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.analytics.AnalyticsTracker
import app.home.model.CommonUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.atomic.AtomicBoolean

class RemoteConfigReporter(
    private val context: Context,
    private val mixpanelWrapper: AnalyticsTracker
) {
    val reported = AtomicBoolean(false)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun reportFetchResult(succeeded: Boolean) {
        val now = System.currentTimeMillis()

        // Any exception from getInstance is reported as the status "unavailable" instead of
        // failing the call.
        val instance = try {
            FirebaseRemoteConfig.getInstance()
        } catch (e: Exception) {
            null
        }
        val lastFetch = instance?.info
        // Last-fetch status codes of the remote config
        val status = when {
            instance == null -> "unavailable"
            lastFetch?.lastFetchStatus == -1 -> "success"
            lastFetch?.lastFetchStatus == 1 -> "failure"
            lastFetch?.lastFetchStatus == 2 -> "throttled"
            lastFetch?.lastFetchStatus == 0 -> "no_fetch_yet"
            else -> "code_${lastFetch?.lastFetchStatus}"
        }
        // A value of -1 marks that no fetch info was available.
        val ageHours = if (lastFetch == null) {
            -1
        } else {
            CommonUtils.hoursSince(now, lastFetch.fetchTimeMillis)
        }

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        // The device counts as offline when there is no active network, no capabilities, or none
        // of these three transports.
        val online = capabilities != null && (
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            )

        mixpanelWrapper.trackEvent(
            "remote_config_fetch_result",
            mapOf(
                "rc_fetch_succeeded" to succeeded,
                "rc_fetch_status" to status,
                "rc_fetch_age_h" to ageHours,
                "online" to online
            )
        )
    }

}
