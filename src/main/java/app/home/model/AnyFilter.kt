package app.home.model

/** Matches no mix, so the card falls back to the first mix not yet played. */
object AnyFilter : BandCondition()
