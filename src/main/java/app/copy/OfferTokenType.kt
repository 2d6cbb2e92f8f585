package app.copy

/** A value a wording's template can name, written in the template as [token]. */
enum class OfferTokenType(val token: String) {
    PRICE("{price}"),
    DAYS("{days}"),
    DUE_TODAY("{due_today}"),
    TIME("{time}"),
    PERCENT("{percent}"),
}
