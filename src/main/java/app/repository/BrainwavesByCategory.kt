package app.repository

import android.util.Log
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException

/**
 * Loads the brainwaves that belong to one category.
 */
internal class BrainwavesByCategory(
    private val repository: RecommendationRepository,
    private val category: String,
) {

    /**
     * Loads every nordeza in [category] (case-insensitive match against
     * [NordezaDataObject.categoryName]) from [RecommendationRepository.refreshFromServer].
     * Errors are logged and reported, and yield an empty list.
     */
    suspend fun load(): List<NordezaDataObject> {
        // A failed refresh or filter yields an empty list, so callers cannot tell a failed load
        // from a category with no brainwaves.
        return try {
            repository.refreshFromServer()
                .filter { it.categoryName.equals(category, ignoreCase = true) }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being logged, reported and
            // turned into an empty list.
            throw e
        } catch (e: Exception) {
            Log.e("FirestoreNordezaRepo", "Error getting brainwaves by category: $category", e)
            ErrorHandler.handle(
                AppError.FirebaseError(
                    cause = e,
                    operation = "firestore_load_beats_by_category_$category"
                ), "firestore_load_category_failed"
            )
            emptyList()
        }
    }
}
