/*
 * Assembles the support app-info sheet on each call from three sources: the package manager for
 * the version, Build constants for the device, and the current resource configuration for screen
 * class and orientation.
 */
package datastore

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import app.core.InfoRow
import app.core.SupportAppInfo

/** What the app-info sheet shows and a support request may attach. */
object DataStoreFiles {
    @JvmStatic
    fun getAppInfo(context: Context): SupportAppInfo {
        // Any failure of the package lookup makes the version "?". versionName "3.1" with code 310
        // gives "3.1 (310)", and a null name gives "? (310)".
        val version = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            "${info.versionName ?: "?"} (${info.longVersionCode})"
        } catch (e: Exception) {
            "?"
        }
        val device = "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"
        val config = context.resources.configuration
        // A smallest width of 600dp or more counts as a tablet, so a 600dp device held upright
        // shows "tablet, portrait, 600dp".
        val screen = if (config.smallestScreenWidthDp >= 600) "tablet" else "phone"
        val orientation = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        return SupportAppInfo(
            header = "App info",
            appVersion = InfoRow("App version", version),
            device = InfoRow("Device", device),
            screenType = InfoRow("Screen type", "$screen, $orientation, ${config.smallestScreenWidthDp}dp"),
        )
    }
}
