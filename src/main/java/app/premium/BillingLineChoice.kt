package app.premium

/** Which billing line the paywall shows under the buy button. */
enum class BillingLineChoice {
    FINAL_PAYMENT_LINE,
    SUBSCRIBER_LINE,
    AUTO_RENEW_NOT_SHOWN,
    FOUR_WEEKS,
    ONE_TIME,
    ONE_TIME_PAYMENT,
}
