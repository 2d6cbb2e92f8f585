package app.consent

/** Why tracking is off. */
enum class BlockReason {
    PLACE_OFF,
    KILL_SWITCH,
    AWAITING_CONSENT,
    CONSENT_TEXT_CHANGED,
    CONSENT_REFUSED,
}
