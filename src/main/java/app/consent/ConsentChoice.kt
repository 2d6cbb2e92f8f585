package app.consent

/** What the listener chose on the ad-consent screen; [code] is the value logged for it. */
enum class ConsentChoice(val code: String) {
    ACCEPT_ALL("accept_all"),
    REJECT_ALL("reject_all"),
    CUSTOM("custom"),
}
