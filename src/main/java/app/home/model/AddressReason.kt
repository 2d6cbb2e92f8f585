package app.home.model

/** Why a sound was fetched from Storage directly instead of through a signed link. */
enum class AddressReason {
    ENTITLEMENT_DENIED,
    REFUSED_AFTER_PLAY_CHECK,
    MINT_CALL_FAILED,
    URL_MISSING,
    SIGNED_HTTP_ERROR,
    SIGNED_TRANSFER_FAILED,
}
