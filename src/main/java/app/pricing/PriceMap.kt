package app.pricing

/** The repository's price catalogue; nothing reads it yet. */
class PriceMap
