package app.sheets

/**
 * The screen that opened the "updates to this will not be reflected" sheet: the sheet calls
 * [onUpdateConfirmed] when the user goes on (the edit or delete is then applied).
 */
interface DismissCallback {
    fun onUpdateConfirmed()
}
