/*
 * Routes ConnectivityManager callbacks to one of four kinds of receiver chosen by id, casting
 * outer to the matching type on each event. For a NetworkMonitor it writes isConnectedState; for
 * the change-task id it posts a NetworkChangeTask on the HandlerHolder handler; for a
 * NetworkAwareController it sets availability; for a NetworkAvailabilityWatcher it calls the
 * watcher's listener. The id and outer's type must match, otherwise the cast throws when the first
 * event arrives.
 */
package app.core

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.controllers.NetworkAwareController
import app.tasks.NetworkChangeTask
import app.threading.HandlerHolder
import app.watchers.NetworkAvailabilityWatcher

/**
 * [ConnectivityManager.NetworkCallback] whose behaviour is chosen by [id]; [outer] is the
 * object that receives the network events.
 */
class NetworkCallbackAdapter(
    private val id: Int,
    private val outer: Any,
) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        // Here a network counts as connected only with both INTERNET and VALIDATED, and the state
        // is written only when that result differs from the current value.
        when (id) {
            ID_NETWORK_CALLBACK -> {
                val monitor = outer as NetworkMonitor
                val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                if (monitor.isConnectedState.value != hasInternet) {
                    network.toString()
                    monitor.isConnectedState.value = hasInternet
                }
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        when (id) {
            // Only the watcher id reacts to blocked-status changes; becoming unblocked counts as
            // the network becoming usable, while becoming blocked triggers nothing.
            ID_AVAILABILITY_WATCHER -> if (!blocked) (outer as NetworkAvailabilityWatcher).listener.onNetworkAvailable()
            else -> super.onBlockedStatusChanged(network, blocked)
        }
    }

    /**
     * ID_AVAILABILITY_WATCHER and any unlisted id fall into the else branch, which requires outer
     * to be a NetworkAvailabilityWatcher.
     */
    override fun onAvailable(network: Network) {
        when (id) {
            ID_NETWORK_CALLBACK -> {
                val monitor = outer as NetworkMonitor
                // Capabilities are queried because onAvailable supplies none; if they are null or
                // unvalidated the state is left as is, for a later capability change to update.
                val caps = monitor.connectivityManager.getNetworkCapabilities(network)
                if (caps != null &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ) {
                    network.toString()
                    monitor.isConnectedState.value = true
                }
            }
            ID_NETWORK_CHANGE_TASK -> {
                // The task receives this adapter rather than outer, with true for available; it
                // runs later on the handler, not inside the callback.
                val task = NetworkChangeTask(1, this, true)
                HandlerHolder.getHandler().post(task)
            }
            ID_NETWORK_AWARE_CONTROLLER -> (outer as NetworkAwareController).setNetworkAvailable(true)
            else -> (outer as NetworkAvailabilityWatcher).listener.onNetworkAvailable()
        }
    }

    override fun onLost(network: Network) {
        when (id) {
            ID_NETWORK_CALLBACK -> {
                val monitor = outer as NetworkMonitor
                // Recomputed from the active network instead of set to false, so losing one
                // network while another active one still has internet keeps the state true.
                val hasInternet = monitor.hasInternetAccess()
                network.toString()
                monitor.isConnectedState.value = hasInternet
            }
            ID_NETWORK_CHANGE_TASK -> {
                val task = NetworkChangeTask(1, this, false)
                HandlerHolder.getHandler().post(task)
            }
            ID_NETWORK_AWARE_CONTROLLER -> (outer as NetworkAwareController).setNetworkAvailable(false)
            else -> super.onLost(network)
        }
    }

    companion object {
        /** Keeps the connection state of a [NetworkMonitor] up to date. */
        const val ID_NETWORK_CALLBACK: Int = 0

        /** Posts a [NetworkChangeTask] for availability changes. */
        const val ID_NETWORK_CHANGE_TASK: Int = 1

        /** Forwards availability changes to a [NetworkAwareController]. */
        const val ID_NETWORK_AWARE_CONTROLLER: Int = 2

        /** Notifies a [NetworkAvailabilityWatcher] when the network becomes usable. */
        const val ID_AVAILABILITY_WATCHER: Int = 3
    }
}
