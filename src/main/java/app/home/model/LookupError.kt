package app.home.model

/**
 * Why a recent-activity tap found nothing to play (written from its callers). cardRemoved tells
 * whether that tap also drops the card: every miss the play page resolves does, a remote mix
 * that is not found does not.
 */
enum class LookupError(val cardRemoved: Boolean) {
    CONTENT_MISSING(true),
    UNSUPPORTED_CONTENT_TYPE(true),
    CONTENT_LOOKUP_FAILED(true),
    REMOTE_MIX_NOT_FOUND(false),
    SAVED_MIX_ID_INVALID(true),
    SAVED_MIX_MISSING(true),
    SAVED_MIX_LOOKUP_FAILED(true);

    val analyticsName: String get() = name.lowercase()
}
