/*
 * Hands the write of recent activity for the given id to the DAO's withWriteTransaction.
 */
package app.viewmodel

suspend fun PlayPageViewModel.writeRecentActivity(id: String) {
    recentActivityRepository.recentActivityDao.withWriteTransaction(id)
}
