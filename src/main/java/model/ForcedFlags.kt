package model

/**
 * Written from its caller (SpecialOfferActivityFragment): the special-offer designs forced on this device (the stored
 * SPECIAL_OFFER_LAST_FORCE_CURRENT / _ORIGINAL flags); a forced design is shown unmeasured.
 */
data class ForcedFlags(val forceCurrent: Boolean, val forceOriginal: Boolean)
