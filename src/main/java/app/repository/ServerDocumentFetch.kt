/*
 * Reads one document of the repository's collection with Source.SERVER, skipping the local cache,
 * and suspends until the task ends. Failures are thrown from await.
 */
package app.repository

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Source
import kotlinx.coroutines.tasks.await

internal class ServerDocumentFetch(
    private val repository: RecommendationRepository,
    private val documentId: String
) {

    suspend operator fun invoke(): DocumentSnapshot =
        repository.firestore
            .collection(repository.collectionName)
            .document(documentId)
            .get(Source.SERVER)
            .await()
}
