package app.home.model

/** The heard-from options, in the order of the page's buttons; OTHER is last. */
enum class AnswerChoice(val key: String) {
    FRIEND("friend"),
    SEARCH("search"),
    APP_STORE("app_store"),
    VIDEO("video"),
    SOCIAL("social"),
    PODCAST("podcast"),
    AD("ad"),
    OTHER("other"),
}
