package app.home.model

/** What became of a batch's one retry: not spent, spent and saved the batch, or spent and failed. */
enum class RetryPolicy {
    NOT_SPENT,
    SAVED,
    FAILED,
}
