package app.handlers

import app.consent.InstallReferrerSource
import com.android.installreferrer.api.InstallReferrerClient

/** Ends the referrer client's connection when the read is cancelled (the 15-second limit). */
class InstallReferrerCancellation(
    private val owner: InstallReferrerSource,
    private val client: InstallReferrerClient,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        runCatching { client.endConnection() }
    }
}
