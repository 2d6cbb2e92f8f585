package app.analytics

/** What started a price-load attempt. */
enum class AttemptSource { AN_ATTEMPT, A_STORE_CALLBACK }
