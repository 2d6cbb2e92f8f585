package app.home.model

/**
 * What the link service answered for one sound: a minted link, a standard answer, or a failure.
 * Not sealed, because StandardVariant is a Java class.
 */
abstract class BeatVariant {
    object EntitlementDenied : BeatVariant()
    object MintCallFailed : BeatVariant()
    object StaleAfterCancel : BeatVariant()
    object UrlMissing : BeatVariant()
}
