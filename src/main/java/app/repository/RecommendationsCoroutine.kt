/*
 * Builds the recommended beat list. It returns the cached list when the last update falls within a
 * day and the cache is non-empty. Otherwise it picks preset beat ids by the saved language,
 * resolves them to objects, lets BeatSelector choose from them and saves the result. Failures
 * other than cancellation are logged, reported and turned into an empty list.
 */
package app.repository

import android.util.Log
import app.home.model.BEAT_PRESETS
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException

internal suspend fun RecommendationRepository.createRecommendedList(forceRefresh: Boolean): List<NordezaDataObject> {
    return try {
        // With the default of 0, the elapsed time is the whole current epoch time, far past a day,
        // so the first run always rebuilds.
        val lastRecommendationUpdate = sharedPreferencesManager.getLong("last_recommendation_update", 0L)
        // Recommendations are rebuilt at most once a day; otherwise the cached list is used
        val shouldUpdateRecommendations = System.currentTimeMillis() - lastRecommendationUpdate >= 86400000L

        if (!shouldUpdateRecommendations) {
            val cachedRecommendations = loadCachedRecommendations()
            // A null or empty cache falls through to a rebuild even within the day.
            if (!cachedRecommendations.isNullOrEmpty()) {
                return cachedRecommendations
            }
        }

        val language = sharedPreferencesManager.getLanguage()
        // A stored literal "null" string is treated the same as having no language.
        val presetBeatIds = if (language.isNullOrBlank() || language == "null") {
            listOf("deep_sleep_beat", "focus_beat", "anxiety_relief_beat", "pain_relief_beat", "entry_into_meditation_beat")
        } else {
            // An unmapped language gets the same default ids as a missing one.
            BEAT_PRESETS[language] ?: listOf(
                "deep_sleep_beat", "focus_beat", "anxiety_relief_beat", "pain_relief_beat", "entry_into_meditation_beat"
            )
        }

        // Ids that fail to resolve are dropped, so fewer than five presets can reach the selector.
        val presetBeatObjects = presetBeatIds.mapNotNull { resolveBeatById(it) }.take(5)

        val recommendations = BeatSelector.selectBeats(
            presets = presetBeatObjects,
            forceRefresh = forceRefresh,
            createList = this::createList,
            rng = z8.d_2.d,
        )

        saveRecommendations(recommendations)
        recommendations
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("FirestoreNordezaRepo", "Error creating recommendations", e)
        ErrorHandler.handle(
            AppError.FirebaseError(cause = e, message = "firestore_create_recommendations_failed"),
            "FirestoreNordezaRepository.createRecommendedList"
        )
        emptyList()
    }
}
