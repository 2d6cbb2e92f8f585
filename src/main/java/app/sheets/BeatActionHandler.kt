package app.sheets

/**
 * Receives the delete card of the edit/delete sheet (written from its callers).
 */
interface BeatActionHandler {
    fun handleAction()
}
