package app.consent

/**
 * Where the consent engine reads the install referrer from.
 */
interface ConsentSink {
    suspend fun fetchInstallReferrer(): SyncListener
}
