package recentactivity

import android.util.Log
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase
import dao.RecentActivityDao
import app.recentactivity.RecentActivityEntry
import kotlinx.coroutines.flow.Flow

class RecentActivityRepository(
    recentActivityDao: RecentActivityDao,
    private val database: RecentActivitySimpleDatabase
) {
    val dao: RecentActivityDao = recentActivityDao


    suspend fun deleteRecentActivity(recentActivity: RecentActivityEntry) {
        dao.delete(recentActivity)
    }
    suspend fun updateRecentActivity(recentActivity: RecentActivityEntry) {
        val allEntries = dao.getAll()
        allEntries.forEachIndexed { index, entry ->
        }

        val stackTrace = Exception().stackTrace
        stackTrace.take(5).forEach { element ->
        }
        // Remote mixes match on contentId alone, ignoring contentType; this lookup decides between
        // insert and in-place update.
        val existing = if (recentActivity.isMix && recentActivity.isRemoteMix) {
            // For remote mixes, check by contentId only (exact match)
            dao.findMixByContent(
                contentId = recentActivity.contentId,
                isRemoteMix = true
            )
        } else {
            // For all other types
            dao.findByContent(recentActivity.contentId, recentActivity.contentType)
        }

        // Timestamp is refreshed on both branches, so any recorded activity moves to now.
        if (existing == null) {
            // No entry exists → create new
            
            val newEntry = recentActivity.copy(
                

                timestamp = System.currentTimeMillis()  // Fresh timestamp
            )

            // The new entry is written before trimming, so it counts toward the cap of 5.
            dao.insert(newEntry)

            try {
                val totalCount = dao.getTotalCount()

                // History is capped at 5; for example, a 6th insert leaves 5 by dropping the
                // oldest entry.
                if (totalCount > 5) {
                    val deletedCount = dao.trimOldestEntries(keepCount = 5)

                    val afterDeleteCount = dao.getTotalCount()

                }
            } catch (ex: Exception) {
                // A failed trim is only logged; the insert above is kept.
                Log.e("TRACK_DEBUG", "  -> ERROR during deletion: ${ex.message}")
            }

        } else {
            // Existing entry found → always update regardless of contentId match
            val now = System.currentTimeMillis()

            // Mix tag'inin (categoryName) korunması için:
            // Yeni entry boşsa eski değeri kullan, varsa yeniyi kullan
            val finalCategoryName = if (recentActivity.categoryName.isNotEmpty()) {
                recentActivity.categoryName
            } else {
                existing.categoryName
            }

            // Copying from existing keeps every field not listed; incoming values win, except an
            // empty categoryName or null ambientSoundIds and frequencies, which keep the stored
            // values. drawableIds is always replaced.
            val updatedEntry = existing.copy(
                // ID ve metadata güncelle
                contentId = recentActivity.contentId,
                title = recentActivity.title,
                description = recentActivity.description,
                categoryName = finalCategoryName,
                isLocked = recentActivity.isLocked,
                contentType = recentActivity.contentType,
                isMix = recentActivity.isMix,
                isRemoteMix = recentActivity.isRemoteMix,

                // Drawable IDs ve Ambient Sound IDs güncelle
                drawableIds = recentActivity.drawableIds,
                ambientSoundIds = recentActivity.ambientSoundIds ?: existing.ambientSoundIds,

                // timestamp güncelle
                timestamp = now,

                // Frekans değerlerini korumaya çalış (null gelirse eskisini kullan)
                beatFrequency = recentActivity.beatFrequency ?: existing.beatFrequency,
                carrierFrequency = recentActivity.carrierFrequency ?: existing.carrierFrequency
            )

            dao.update(updatedEntry)
            Log.d("RecentActivityAdapterUpdate", "updateRecentActivity inside of repository")

        }

        val entriesAfter = dao.getAll()
        entriesAfter.forEachIndexed { index, entry ->
        }
    }

    suspend fun deleteByContentId(
        contentId: String,
        contentType: Int
    ) {

        dao.deleteByContentId(contentId, contentType)

    }

    fun observeAll(): Flow<List<RecentActivityEntry>> = dao.observeAll()

    // Helper function to update specific fields
   suspend fun updateRecentActivityFields(
        contentId: String,
        contentType: Int,
        newTitle: String,
        newDescription: String? = null,
        beatFrequency: Float? = null,
        carrierFrequency: Float? = null
    ): Boolean {
        // Looks up by contentId and contentType; returns false without writing when nothing
        // matches.
        val existing = dao.findByContent(contentId, contentType)
        // Title is always replaced; a null description or frequency keeps the stored value.
        return if (existing != null) {
            // Create updated entry with new values, keeping existing values if new ones are null
            val updatedEntry = existing.copy(
                title = newTitle,
                description = newDescription ?: existing.description,
                beatFrequency = beatFrequency ?: existing.beatFrequency,
                carrierFrequency = carrierFrequency ?: existing.carrierFrequency
            )
            dao.update(updatedEntry)
            true // Update successful
        } else {
            false // No entry found to update
        }
    }
}
