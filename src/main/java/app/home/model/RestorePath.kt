package app.home.model

/** What started a restore of purchases; [value] is the analytics value. */
enum class RestorePath(val value: String) {
    RESTORE_BUTTON("restore_button"),
    PURCHASE_ERROR_SYNC("purchase_error_sync"),
}
