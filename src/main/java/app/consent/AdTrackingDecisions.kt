package app.consent

/** The per-launch ad tracking decision: the candidate places and what a place and consent allow. */
object AdTrackingDecisions {
    /** The consent text version an answer must have been given on. */
    const val CONSENT_TEXT_VERSION = 1

    /** One candidate per readable country, in signal order, each with the signals naming it. */
    fun candidatesFor(signals: ConsentRegionSignals): AdTrackingCandidates {
        val bySignal = listOf(
            ContentIdFactory.PLAY_COUNTRY to signals.playCountry,
            ContentIdFactory.TIME_ZONE to signals.timeZoneCountry,
            ContentIdFactory.SYSTEM_LOCALE to signals.systemLocaleRegion,
        )
        val countries = LinkedHashMap<String, MutableList<String>>()
        for ((signal, raw) in bySignal) {
            val code = CountryCodes.normalizeCountryCode(raw) ?: continue
            countries.getOrPut(code) { mutableListOf() }.add(signal)
        }
        if (countries.isEmpty()) return AdTrackingCandidates.Blocked
        return Countries(countries.map { (code, names) -> CandidateCountry(code, names) })
    }

    /**
     * OFF places never track; TRACK places track unless the user refused ad measurement;
     * ASK places track only with a stored answer that allows ad measurement.
     */
    fun decide(consent: Consent?, place: PlaceResolution): TrackingDecision {
        val answer = consent as? Answered
        return when (place.mode) {
            AdMode.OFF -> DoNotTrack(
                if (place.modeSource == ModeSource.KILL_SWITCH) BlockReason.KILL_SWITCH else BlockReason.PLACE_OFF,
            )
            AdMode.TRACK ->
                if (answer != null && !answer.purposes.adMeasurement) DoNotTrack(BlockReason.CONSENT_REFUSED)
                else Track(place.userIsSubjectToGdpr, answer?.purposes?.adPersonalization ?: true)
            AdMode.ASK -> when {
                answer == null -> DoNotTrack(BlockReason.AWAITING_CONSENT)
                answer.consentTextVersion < CONSENT_TEXT_VERSION -> DoNotTrack(BlockReason.CONSENT_TEXT_CHANGED)
                !answer.purposes.adMeasurement -> DoNotTrack(BlockReason.CONSENT_REFUSED)
                else -> Track(place.userIsSubjectToGdpr, answer.purposes.adPersonalization)
            }
        }
    }
}
