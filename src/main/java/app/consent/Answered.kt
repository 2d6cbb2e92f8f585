/*
 * A Consent value recording when and on which surface it was made, the consent text version, and
 * the chosen ad-tracking purposes.
 */
package app.consent

data class Answered(
    val madeAtEpochMillis: Long,
    val surface: ConsentSurface,
    val consentTextVersion: Int,
    val purposes: AdTrackingPurposes
) : Consent
