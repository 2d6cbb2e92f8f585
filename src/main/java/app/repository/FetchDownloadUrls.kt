/*
 * Asks a cloud callable for download URLs for a list of file names and maps each name to an
 * outcome. The request carries the names, the app user id, a fixed flavor and, when any exist, the
 * stored and pending Play purchase proofs. The response's urls map, denied list and
 * playProofChecked flag decide each file's outcome: a link, a denied variant or unavailable.
 */
package app.repository

import app.home.model.MintedLink
import app.home.model.StandardVariant
import kotlinx.coroutines.tasks.await

/**
 * Fetches a download URL per file through the `getAudioDownloadUrls` cloud function.
 */
internal class FetchDownloadUrls(
    private val fileNames: List<String>,
    private val repo: FirestoreAmbientRepo,
) {
    suspend operator fun invoke(): LinkedHashMap<String, FileFetchOutcome> {
        val data = hashMapOf<String, Any>(
            "fileNames" to fileNames,
            "appUserId" to repo.subscriptions.getAppUserId(),
            "flavor" to "prod",
        )
        // Cached Play purchase proofs are sent only when there are any.
        val proofStore = repo.subscriptions.priceMap
        // Both proof lists are read together under one hold of the store's lock, so the combined
        // snapshot comes from a single moment.
        val purchases = synchronized(proofStore) {
            proofStore.storedProofs + proofStore.pendingProofs
        }
        if (purchases.isNotEmpty()) {
            data["playPurchases"] = purchases.map { purchase ->
                mapOf(
                    "type" to purchase.kind.wireName,
                    "token" to purchase.purchaseToken,
                    "productId" to purchase.productId,
                )
            }
        }

        val result = repo.configStore
            .getHttpsCallable("getAudioDownloadUrls")
            .call(data)
            .await()

        @Suppress("UNCHECKED_CAST")
        val payload = result.data as? Map<String, Any>
        @Suppress("UNCHECKED_CAST")
        val urlMap = payload?.get("urls") as? Map<String, Any> ?: emptyMap()
        val denied = (payload?.get("denied") as? List<*>)?.filterIsInstance<String>()?.toSet() ?: emptySet()
        val playProofChecked = payload?.get("playProofChecked") == true
        // Every denied file gets the same variant: DENIED_PLAY_CHECKED only when the reply's
        // playProofChecked is exactly true, while a missing payload or any other value gives
        // DENIED.
        val deniedOutcome = if (playProofChecked) StandardVariant.DENIED_PLAY_CHECKED else StandardVariant.DENIED
        // Keys follow the order of fileNames, and a duplicate name yields one entry.
        return LinkedHashMap(
            fileNames.associateWith { fileName ->
                // A non-blank URL wins; otherwise the file is either denied or has no URL.
                val url = urlMap[fileName] as? String
                when {
                    url != null && !url.isBlank() -> MintedLink(url)
                    fileName in denied -> deniedOutcome
                    else -> StandardVariant.UNAVAILABLE
                }
            },
        )
    }
}
