/*
 * Gathers device and app state into one property map and sends it as a single analytics event. The
 * sources are read in turn: output devices, notification setting, battery state, catalog sync ages
 * and network. A source that fails drops its keys instead of stopping the event. The caller's
 * extras form the base map, which the gathered values then extend.
 */
package app.playback

import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.core.AudioRouteType
import app.home.model.CatalogType
import app.permission.NotificationChecker
import app.permission.PermissionState
import com.project.rbxproject.MainActivity

/**
 * Emits the `app_session_started` analytics event with context properties:
 * audio route, notification permission, battery restrictions, catalog sync ages
 * and network connectivity.
 */
internal class SessionStartTelemetry(
    private val audioManager: AudioManager,
    private val context: Context,
    private val activity: MainActivity,
    private val permissionState: PermissionState,
    private val extras: Map<String, Any?>
) {

    suspend fun execute() {
        // The types of all current output devices are passed together, so one route name stands
        // for the whole set.
        val routeType = AudioRouteType.resolveRouteName(
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                .map { it.type }
        )
        // A RuntimeException leaves the value null, and the notifications_enabled key is then left
        // out.
        val notificationGranted = try { NotificationChecker.areNotificationsEnabled(permissionState.appContext) } catch (_: RuntimeException) { null }
        val batteryState = com.bumptech.glide.c_2.Z(context)
        // Each battery flag is added only when non-null, so unknown values are omitted rather than
        // sent as null.
        val batteryProps = buildMap<String, Any?> {
            batteryState.backgroundRestricted?.let { put("bg_restricted", it) }
            batteryState.exemptFromBatteryOptimization?.let { put("battery_opt_exempt", it) }
        }
        val telemetry = activity.contentSyncTelemetry
        val now = System.currentTimeMillis()
        // "online" is only added when both the catalog ages and the network state could be read
        val catalogAges: Map<String, Any?> = try {
            val ages: Map<String, Any?> = mapOf(
                "beats_sync_age_h" to telemetry.syncAgeHours(CatalogType.BEATS, now),
                "mixes_sync_age_h" to telemetry.syncAgeHours(CatalogType.MIXES, now),
                "sounds_sync_age_h" to telemetry.syncAgeHours(CatalogType.SOUNDS, now),
                "quotes_sync_age_h" to telemetry.syncAgeHours(CatalogType.QUOTES, now)
            )
            // A failure while reading the network keeps the four ages and only drops online.
            try {
                val appContext = telemetry.context
                val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val capabilities = manager?.let { cm -> cm.activeNetwork?.let { cm.getNetworkCapabilities(it) } }
                // Online means the active network has Wi-Fi, cellular or Ethernet transport; a
                // missing manager, no active network or any other transport gives false.
                val online = capabilities != null && (
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                ages + ("online" to online)
            } catch (e: Exception) {
                Log.w("ContentSyncTelemetry", "Network state could not be read for app_session_started", e)
                ages
            }
        } catch (e: Exception) {
            // Any failure while computing the ages drops all catalog keys, online included.
            Log.w("ContentSyncTelemetry", "Catalog ages could not be read for app_session_started", e)
            emptyMap()
        }
        // Later puts win on clashing keys, so gathered values replace caller extras of the same
        // name.
        val extras = buildMap<String, Any?> {
            putAll(this@SessionStartTelemetry.extras)
            putAll(catalogAges)
            put("route_at_open", routeType)
            notificationGranted?.let { put("notifications_enabled", it) }
            putAll(batteryProps)
        }
        activity.mixpanelWrapper.trackEvent("app_session_started", extras)
    }
}
