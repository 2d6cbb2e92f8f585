/*
 * Sends the first-launch library snapshot and, only if it was accepted, commits the sent flag to
 * preferences synchronously.
 */
package app.analytics

import app.home.model.SnapshotInput

internal suspend fun LibrarySnapshotSender.firstLaunch() {
    val triggerAccepted = sendLibrarySnapshot(SnapshotInput.FIRST_LAUNCH, null)
    if (triggerAccepted) {
        sharedPreferencesManager.prefs
            .edit()
            .putBoolean("LIBRARY_SNAPSHOT_FIRST_LAUNCH_SENT", true)
            .commit()
    }
}
