package app.home.model

/** Which message a failed download shows. */
enum class ErrorSheetType {
    ALL_DOWNLOADED_TOAST,
    GENERIC_ERROR_SHEET,
}
