/*
 * The mode chosen for the user, its source, and the place and signals that decided it.
 */
package app.consent

data class PlaceResolution(
    val mode: AdMode,
    val userIsSubjectToGdpr: Boolean,
    val decidingPlace: Place?,
    val modeSource: ModeSource,
    val decidingSignals: List<String>,
)
