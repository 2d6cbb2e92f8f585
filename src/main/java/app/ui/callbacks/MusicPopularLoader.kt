package app.ui.callbacks

import android.util.Log
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil

/**
 * Chooses the ambient sounds for a category and pushes them to the adapter on the main thread. A
 * null category or "All" shows everything, and "New" keeps only new items. "Popular" ranks sounds
 * against the repository's popular IDs. Any other value matches tags without regard to case.
 */
suspend fun musicPopularLoader(category: String?, fragment: MusicSoundsFragment) {
    val soundsList: List<AmbientItem> = when (category) {
        null -> fragment.currentAmbientSounds
        "All" -> fragment.currentAmbientSounds
        "New" -> fragment.currentAmbientSounds.filter { ambientItem -> ambientItem.isNewItem }
        "Popular" -> {
            // The target is 20% of the catalogue, rounded up and clamped to the range 5 to 20. For
            // example, 10 sounds give ceil(2.0) = 2, which is raised to 5, and 150 sounds give 30,
            // which is cut to 20.
            val size = ceil(fragment.currentAmbientSounds.size * 0.2)
            try {
                var k = size.toInt()
                if (k < 5) {
                    k = 5
                }
                if (k > 20) {
                    k = 20
                }
                val popularSoundIds = fragment.viewModel.ambientRepository.getPopularSoundIds(false)
                val idSet = popularSoundIds.toSet()
                // Only sounds whose IDs appear in the popular list are kept, and they are then
                // ordered by that list.
                val popularSounds = fragment.currentAmbientSounds.filter { ambientItem -> ambientItem.soundId in idSet }
                val sortedPopular = popularSounds.sortedWith(AmbientSortComparator(3, popularSoundIds))
                // With k = 5 the two counts are 1 and 4, and with k = 20 they are 7 and 13.
                val freeCount = (k.toDouble() * 0.35).toInt()
                val premiumCount = k - freeCount
                val freeSounds = sortedPopular.filter { ambientItem -> !ambientItem.isLocked }
                val premiumSounds = sortedPopular.filter { ambientItem -> ambientItem.isLocked }
                val selectedSounds = (freeSounds.take(premiumCount) + premiumSounds.take(freeCount))
                    .sortedWith(AmbientSortComparator(4, popularSoundIds))
                    .take(k)
                selectedSounds
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("MUSIC_FRAG", "Error getting popular IDs", e)
                emptyList<AmbientItem>()
            }
        }
        else -> fragment.currentAmbientSounds.filter { ambientItem ->
            ambientItem.tags.any { tag -> tag.equals(category, ignoreCase = true) }
        }
    }
    soundsList.size
    withContext(Dispatchers.Main) {
        // If the adapter is null, nothing is updated.
        fragment.ambientAdapter?.updateItems(soundsList)
    }
}
