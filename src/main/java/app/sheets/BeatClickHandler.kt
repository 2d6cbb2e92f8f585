package app.sheets

/**
 * Receives the edit card of the edit/delete sheet (written from its callers).
 */
interface BeatClickHandler {
    fun handleClick()
}
