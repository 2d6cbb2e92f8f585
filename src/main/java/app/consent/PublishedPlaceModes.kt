package app.consent

/** The modes published per place, and the published switch that turns every place off. */
data class PublishedPlaceModes(val modeByPlace: Map<Place, AdMode>, val cachedAllOff: Boolean) {
    val allPlacesOff: Boolean get() = cachedAllOff

    companion object {
        val NONE = PublishedPlaceModes(emptyMap(), false)
    }
}
