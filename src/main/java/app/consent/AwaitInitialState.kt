package app.consent

/** Suspends until the controller's initial state job has completed. */
internal suspend fun AdTrackingController.awaitInitialState() {
    // Returns at once if the job already finished; a failed or cancelled job counts as finished.
    initialStateJob.join()
}
