package app.home.model

/** What sent the library snapshot; [value] is the analytics value. */
enum class SnapshotInput(val value: String) {
    FIRST_LAUNCH("first_launch"),
    PURCHASE_RESTORED("purchase_restored"),
}
