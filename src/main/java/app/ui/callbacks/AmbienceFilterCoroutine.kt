package app.ui.callbacks

import android.util.Log
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil

/**
 * Filter ambient items by category, then show the result on the main dispatcher.
 *
 * Filter paths:
 *   null/"All" → no filter
 *   "Popular" → 5 to 20 items from the popular sound ids, about 35% of them locked
 *   "New" → items where isNewItem = true
 *   else → items with a tag equal to the category, ignoring case
 */
internal suspend fun AmbienceSoundsFragment.ambienceFilterCoroutine(
    categoryFilter: String?
) {

    // The filtered list is built first, then shown on the main dispatcher.
    val targetList: List<AmbientItem> = when (categoryFilter) {
        null -> ambientItems

        "All" -> ambientItems

        "Popular" -> {
            // 20% of the items, at least 5 and at most 20
            val minimum = 5
            val maximum = 20
            // 20% of the items, rounded up and clamped to 5..20. For example, 50 items give 10, 10
            // items give 5, and 200 items give 20.
            val dynamicLimit = ceil(ambientItems.size * 0.20).toInt().coerceAtLeast(minimum).coerceAtMost(maximum)

            try {
                val popularIds = withContext(Dispatchers.IO) {
                    ambientViewModel.ambientRepository.getPopularSoundIds(true)
                }
                val firebaseTopIds = popularIds.toSet()

                // Only items whose id is in the popular list are kept, so indexOf never returns -1
                // in the sorts below.
                val trending = ambientItems.filter { it.soundId in firebaseTopIds }
                    .sortedWith(compareBy<AmbientItem> { popularIds.indexOf(it.soundId) })

                // The locked share is rounded down. For example, a limit of 10 gives 3 locked and
                // 7 unlocked. If there are fewer locked items, the empty slots are not filled with
                // unlocked ones.
                val premium = (dynamicLimit * 0.35).toInt()
                val free = dynamicLimit - premium

                // Unlocked and locked picks are merged, then re-sorted by popular rank. With a
                // duplicate id, the first position counts.
                trending.filter { !it.isLocked }
                    .take(free)
                    .plus(trending.filter { it.isLocked }.take(premium))
                    .sortedWith(compareBy<AmbientItem> { popularIds.indexOf(it.soundId) })
                    .take(dynamicLimit)
            } catch (e: Exception) {
                // Rethrown so that cancelling the coroutine is not treated as a fetch failure.
                if (e is CancellationException) throw e
                Log.e("AMBIENT_FRAG", "Error getting popular IDs", e)
                ErrorHandler.handle(
                    AppError.FirebaseError(cause = e, operation = "ambient_popular_ids_failed"),
                    "AmbienceSoundsFragment.getPopularSoundIds"
                )
                // On any failure, "Popular" shows an empty list.
                emptyList()
            }
        }

        "New" -> ambientItems.filter { it.isNewItem }

        else -> ambientItems.filter { item ->
            item.tags.any { tag -> tag.equals(categoryFilter, ignoreCase = true) }
        }
    }

    // Leftover reads of the item fields; their results are not used
    ambientItems.forEach { item ->
        item.getmTextTitle()
        item.isNewItem
        item.isAmbienceTab
    }
    targetList.size

    // Showing the items touches views, so it runs on the main thread.
    withContext(Dispatchers.Main) {
        AmbienceFilterUpdate(this@ambienceFilterCoroutine, targetList)
    }
}
