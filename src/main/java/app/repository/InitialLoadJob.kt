/*
 * A suspend job that runs RecommendationRepository.refreshFromServer and returns its result
 * untyped.
 */
package app.repository

class InitialLoadJob(private val repository: RecommendationRepository) {
    suspend fun run(): Any = repository.refreshFromServer()
}
