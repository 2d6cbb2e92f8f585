package R2

/**
 * The onboarding copy one run shows: its variant id [v], its entries by key [i], and [e], true when
 * it comes from the live snapshot and its assignment is not yet stored.
 */
class o_2(@JvmField val v: Any?, @JvmField val i: Any?, @JvmField val e: Boolean)
