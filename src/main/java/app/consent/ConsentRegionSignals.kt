/*
 * Bundles three nullable country or region strings, one per source, and any of them may be absent.
 */
package app.consent

data class ConsentRegionSignals(
    val playCountry: String?,
    val timeZoneCountry: String?,
    val systemLocaleRegion: String?,
)
