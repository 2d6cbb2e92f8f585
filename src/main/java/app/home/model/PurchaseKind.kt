package app.home.model

/** The kind of a Play purchase, as the link service names it. */
enum class PurchaseKind(val wireName: String) {
    SUBSCRIPTION("subs"),
    ONE_TIME_PRODUCT("inapp"),
}
