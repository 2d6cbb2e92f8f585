package app.copy

/** A family of screens that share one published upgrade copy per language. */
enum class CategoryComparator(val code: String) {
    PAYWALL("paywall"),
    SPECIAL_OFFER("special_offer"),
    UPSELL("upsell"),
}
