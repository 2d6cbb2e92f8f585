package app.watchers

/** Tells its [listener] when a network becomes usable (see [app.core.NetworkCallbackAdapter]). */
class NetworkAvailabilityWatcher(val listener: Listener) {
    fun interface Listener {
        fun onNetworkAvailable()
    }
}
