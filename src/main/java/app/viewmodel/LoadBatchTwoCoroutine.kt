/*
 * Deletes recent-activity records by content id, passing 2; userId is used as the content id.
 */
package app.viewmodel

public suspend fun PlayPageViewModel.loadBatchTwo(userId: String) {
    recentActivityRepository.deleteByContentId(userId, 2)
}
