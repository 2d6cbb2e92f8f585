package app.consent

/** Runs one attribution sync on the controller. */
internal suspend fun AdTrackingController.runAttributionSync() {
    // Plain delegation: any behaviour or failure comes from SyncAttributesAfterDelay itself.
    SyncAttributesAfterDelay(this)()
}
