/*
 * Decides the ad tracking mode from the user's candidate places. Each place gets a built-in mode
 * from fixed country lists, and a published mode may replace it only within an allowed set. The
 * most aggressive mode over all places wins. resolveWithPublished runs resolveCandidates, then
 * lets a published kill switch force OFF.
 */
package app.consent

internal object AdTrackingPolicy {
    val COUNTRY_CODE_PATTERN = Regex("^[A-Za-z]{2}$")
    val FALSE_VALUES = setOf(
        "false",
        "0",
        "no",
        "off"
    )

    /**
     * These stay OFF both in the built-in mode and in the remote clamp, which allows only OFF for
     * them.
     */
    val BLOCKED_COUNTRIES = setOf(
        "RU",
        "IR"
    )

    /**
     * Built-in mode is OFF, but unlike BLOCKED_COUNTRIES a published ASK is accepted for these.
     */
    val OFF_COUNTRIES = setOf(
        "CO",
        "PE",
        "NG",
        "TR",
        "KE",
        "VN",
        "UG",
        "EC",
        "BR",
        "AR",
        "KR"
    )

    private val CANADA = Place.CANADA

    private val CANADA_QUEBEC = Place.CANADA_QUEBEC

    /**
     * Matched by whole Place, so Quebec reaches ASK through this set although "CA-QC" is in no
     * country list.
     */
    val ASK_PLACES = setOf(CANADA, CANADA_QUEBEC)

    private val EEA_COUNTRY_SET = CountryCodes.EeaCountryCodes

    /**
     * The first matching check wins; "CA" matches no code list and falls through to ASK_PLACES,
     * and a code in no list gets TRACK.
     */
    fun modeForPlace(place: Place): AdMode = when {
        place.code in BLOCKED_COUNTRIES -> AdMode.OFF
        place.code in OFF_COUNTRIES -> AdMode.OFF
        place.code in EEA_COUNTRY_SET -> AdMode.ASK
        place in ASK_PLACES -> AdMode.ASK
        else -> AdMode.TRACK
    }

    fun parsePlaceOverride(flagId: String): Place? {
        if (!flagId.startsWith("ad_tracking_mode_")) return null
        val code = flagId.removePrefix("ad_tracking_mode_")
        // Quebec is checked before the two-letter pattern, which would reject "ca_qc"; any case is
        // accepted, so "..._CA_QC" works too.
        if (code.lowercase() == "ca_qc") return CANADA_QUEBEC
        if (!COUNTRY_CODE_PATTERN.matches(code)) return null
        return CountryCodes.normalizeCountryCode(code)
            ?.let { validCode -> Place(validCode) }
    }

    fun resolveWithPublished(
        candidates: AdTrackingCandidates,
        published: PublishedPlaceModes,
    ): PlaceResolution {
        val resolution = resolveCandidates(candidates, published)
        // With the kill switch on, only mode and source change, so deciding place, signals and
        // GDPR flag still come from the candidates.
        if (!published.allPlacesOff) return resolution
        return resolution.copy(
            mode = AdMode.OFF,
            modeSource = ModeSource.KILL_SWITCH,
        )
    }

    fun resolveCandidates(
        candidates: AdTrackingCandidates,
        published: PublishedPlaceModes,
    ): PlaceResolution {
        return when (candidates) {
            // With no readable country signal the user is treated as subject to GDPR and asked,
            // with no deciding place.
            AdTrackingCandidates.Blocked ->
                PlaceResolution(
                    mode = AdMode.ASK,
                    userIsSubjectToGdpr = true,
                    decidingPlace = null,
                    modeSource = ModeSource.BUILT_IN,
                    decidingSignals = listOf(ContentIdFactory.NO_SIGNAL_READABLE),
                )

            is Countries -> {
                var userIsSubjectToGdpr = false
                var best: PlaceResolution? = null
                for (candidate in candidates.countries) {
                    // A Canada candidate also tests Quebec, so Quebec's mode competes whenever
                    // Canada is a candidate.
                    val regions = when (candidate.countryCode) {
                        CANADA.code -> listOf(CANADA, CANADA_QUEBEC)
                        else -> listOf(Place(candidate.countryCode))
                    }
                    for (place in regions) {
                        // Set by any EEA place among all candidates, even one that does not end up
                        // deciding.
                        if (place.code in EEA_COUNTRY_SET) userIsSubjectToGdpr = true
                        val baseline = modeForPlace(place)
                        // Quebec falls back to the value published for Canada.
                        val remoteMode = published.modeByPlace[place]
                            ?: if (place == CANADA_QUEBEC) published.modeByPlace[CANADA] else null
                        val (mode, modeSource) = when {
                            remoteMode == null -> baseline to ModeSource.BUILT_IN
                            else -> {
                                // Allowed: only OFF for blocked countries, otherwise ASK and OFF,
                                // plus TRACK only where the built-in mode is TRACK. Example: a
                                // published TRACK for a place whose built-in mode is ASK is
                                // rejected, giving ASK with FLOOR_CLAMPED.
                                val allowedModes = if (place.code in BLOCKED_COUNTRIES) {
                                    setOf(AdMode.OFF)
                                } else {
                                    val base = setOf(AdMode.ASK, AdMode.OFF)
                                    if (modeForPlace(place) == AdMode.TRACK) base + AdMode.TRACK else base
                                }
                                if (remoteMode !in allowedModes) baseline to ModeSource.FLOOR_CLAMPED
                                else remoteMode to ModeSource.REMOTE_CONFIG
                            }
                        }
                        // Strictly greater, so on a tie the earlier place keeps the win.
                        if (best == null || mode.aggressiveness > best.mode.aggressiveness) {
                            best = PlaceResolution(
                                mode = mode,
                                userIsSubjectToGdpr = false,
                                decidingPlace = place,
                                modeSource = modeSource,
                                decidingSignals = candidate.signals,
                            )
                        }
                    }
                }
                // An empty country list throws IllegalStateException; the gathered GDPR flag
                // replaces the false placeholder.
                checkNotNull(best) { "a Countries candidate list must name at least one country" }
                    .copy(userIsSubjectToGdpr = userIsSubjectToGdpr)
            }
        }
    }
}
