package app.premium

/**
 * Written from its reader (SpecialOfferAction): the outcome of looking for the special offer's package when one was
 * found; [value] is the package to buy (the other outcome is [CannotSellTheOffer]).
 */
class GlideTarget(val value: Any?)
