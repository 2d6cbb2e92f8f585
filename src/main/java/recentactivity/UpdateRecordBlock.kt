package recentactivity

import app.recentactivity.RecentActivityEntry

/**
 * Block to swap out old record with new updated record
 * TR: Eski kaydı yenisiyle değiştirmek için blok
 */
class UpdateRecordBlock(
    private val recentActivityRepository: RecentActivityRepository,
    private val oldRecord: RecentActivityEntry,
    private val newRecord: RecentActivityEntry
) {
    /**
     * Swap the old entry with the new updated entry
     */
    suspend operator fun invoke() {
        // Delete first: the update matches by content, so a remaining oldRecord would absorb
        // newRecord rather than letting it insert.
        recentActivityRepository.deleteRecentActivity(oldRecord)
        recentActivityRepository.updateRecentActivity(newRecord)
    }
}
