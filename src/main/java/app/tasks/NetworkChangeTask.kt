package app.tasks

import android.util.Log

/**
 * A network availability change, posted by [app.core.NetworkCallbackAdapter] so that it is handled
 * on the handler's thread rather than on the callback thread. Written from that caller.
 */
class NetworkChangeTask(
    val kind: Int,
    val source: Any,
    val available: Boolean,
) : Runnable {
    override fun run() {
        Log.d("NetworkChangeTask", "network change kind=$kind available=$available")
    }
}
