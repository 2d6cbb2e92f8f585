/*
 * Turns the install-referrer client's setup callback into the result of a suspended read. A
 * connected client gives its referrer string, an unsupported feature gives no referrer, and
 * anything else gives an unavailable result naming the cause. The connection is ended once setup
 * finishes. The continuation is resumed only while it is still active, so a later callback or a
 * cancelled read changes nothing.
 */
package app.listeners

import app.consent.InstallReferrerSource
import app.consent.ReferrerNone
import app.consent.ReferrerValue
import app.consent.SyncListener
import app.consent.Unavailable
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Answers the install-referrer read started by [InstallReferrerSource] once the client connects;
 * `kind` is the merged listener's kind (20: the install referrer).
 */
class Analytics(
    private val owner: InstallReferrerSource,
    private val client: InstallReferrerClient,
    private val cont: CancellableContinuation<SyncListener>,
    val kind: Int,
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val result: SyncListener = when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK ->
                try {
                    ReferrerValue(client.installReferrer.installReferrer)
                } catch (e: Exception) {
                    // Reading the referrer can throw; the exception's simple class name becomes
                    // the reason.
                    Unavailable(e.javaClass.simpleName)
                }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> ReferrerNone
            else -> Unavailable("code_$responseCode")
        }
        // Ended before resuming; runCatching keeps a failing end from blocking the resume.
        runCatching { client.endConnection() }
        if (cont.isActive) cont.resume(result)
    }

    override fun onInstallReferrerServiceDisconnected() {
        if (cont.isActive) cont.resume(Unavailable("disconnected"))
    }
}
