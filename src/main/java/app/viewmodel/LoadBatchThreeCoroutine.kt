/*
 * Deletes recent-activity records by content id, passing the fixed value 3.
 */
package app.viewmodel

public suspend fun PlayPageViewModel.loadBatchThree(target: String) {
    recentActivityRepository.deleteByContentId(target, 3)
}
