package app.home.model

/** The kind of a failed integrity or token exchange. */
enum class FailureKind {
    NETWORK,
    EXCHANGE_HTTP,
    MALFORMED_RESPONSE,
    INTEGRITY_API,
    PLAY_SERVICES_API,
    PLAY_SERVICES_MISSING,
    PLAY_SERVICES_REPAIRABLE,
    NO_PROVIDER,
    RETRY_BACKOFF,
    OTHER,
}
