package app.consent

/** Re-applies the place in force once this install has been marked as new. */
suspend fun ConsentManager.markNewInstallSuspend() {
    // The place stays the same and is applied again, with a reason naming the mark.
    val currentPlace = stateHolder.value.place
    applyPlace(currentPlace, "new install marked")
}
