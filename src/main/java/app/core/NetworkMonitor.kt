/*
 * Holds a process-wide connected flag as a StateFlow. The flag starts from a one-off check of the
 * active network, and the init block registers a NetworkCallbackAdapter that rewrites
 * isConnectedState on availability, capability and loss events for networks with the INTERNET
 * capability. Readers observe isConnected, the read-only view of the same flow.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * Declared before isConnectedState because that initializer calls hasInternetAccess, which
     * reads this property; moving it lower would read it before assignment.
     */
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Updated by the registered NetworkCallbackAdapter.
    val isConnectedState = MutableStateFlow(hasInternetAccess())
    val isConnected = isConnectedState.asStateFlow()

    init {
        val networkCallback = NetworkCallbackAdapter(NetworkCallbackAdapter.ID_NETWORK_CALLBACK, this)
        try {
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
            isConnectedState.value.toString()
        } catch (e: Exception) {
            // If registration fails, the flag keeps its initial value and is not updated
            // afterwards.
            Log.e("NetworkMonitor", "Failed to register network callback", e)
        }
    }

    fun hasInternetAccess(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        
        // Looser than the callback's test: unvalidated Wi-Fi that has INTERNET returns true here,
        // while onCapabilitiesChanged requires VALIDATED.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
               (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }
}
