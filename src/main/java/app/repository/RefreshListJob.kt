/*
 * A suspend job that treats the given list as strings and asks the repository to mint signed URLs
 * for it.
 */
package app.repository

class RefreshListJob(private val repository: FirestoreAmbientRepo) {
    suspend fun run(items: List<Any?>): Any? = repository.mintSignedUrls(items as List<String>)
}
