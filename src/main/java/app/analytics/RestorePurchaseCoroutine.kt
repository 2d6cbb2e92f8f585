/*
 * Sends a purchase-restored library snapshot tagged with the restore path and ignores whether it
 * was accepted.
 */
package app.analytics

import app.home.model.RestorePath
import app.home.model.SnapshotInput

internal suspend fun LibrarySnapshotSender.restorePurchase(restorePath: RestorePath) {
    sendLibrarySnapshot(SnapshotInput.PURCHASE_RESTORED, restorePath)
}
