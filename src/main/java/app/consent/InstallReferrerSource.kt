package app.consent

import android.content.Context
import app.callbacks2.LazyValueFactory
import app.handlers.InstallReferrerCancellation
import app.listeners.Analytics
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the install referrer through the Play Install Referrer client on the main thread.
 *
 * Returns [SyncListener.Unavailable] with "timeout" when no result arrives within 15 seconds.
 */
class InstallReferrerSource(context: Context) : ConsentSink {
    private val playClient: LazyValueFactory =
        LazyValueFactory(context, 2)

    override suspend fun fetchInstallReferrer(): SyncListener {
        // On the 15-second limit the pending coroutine is cancelled, which runs the registered
        // InstallReferrerCancellation before "timeout" is returned.
        return withTimeoutOrNull(15_000L) {
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<SyncListener> { cont ->
                    val client = playClient() as InstallReferrerClient
                    // Registered before startConnection, so a cancellation while connecting still
                    // reaches the handler.
                    cont.invokeOnCancellation(InstallReferrerCancellation(this@InstallReferrerSource, client))
                    client.startConnection(Analytics(this@InstallReferrerSource, client, cont, 20))
                }
            }
        } ?: Unavailable("timeout")
    }
}
