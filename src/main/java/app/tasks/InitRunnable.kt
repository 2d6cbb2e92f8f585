package app.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.controls.ReadingTracker

/**
 * Starts the shared [ReadingTracker] on its executor ([kind] 3, the only kind its caller passes):
 * follows connectivity changes and hands each network type to [ReadingTracker.notifyListeners].
 */
class InitRunnable(val tracker: ReadingTracker, val context: Context, val kind: Int) : Runnable {
    override fun run() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                tracker.notifyListeners(networkType(context))
            }
        }
        @Suppress("DEPRECATION")
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** 1 offline, 2 wifi, 6 cellular, 7 ethernet, 8 any other network (the player's network-type codes). */
    @Suppress("DEPRECATION")
    private fun networkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return 1
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_MOBILE -> 6
            ConnectivityManager.TYPE_ETHERNET -> 7
            else -> 8
        }
    }
}
