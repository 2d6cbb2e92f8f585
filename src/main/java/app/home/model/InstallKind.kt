package app.home.model

/** Whether the app was installed fresh or updated; [value] is the analytics value. */
enum class InstallKind(val value: String) {
    FRESH_INSTALL("fresh_install"),
    APP_UPDATE("app_update"),
}
