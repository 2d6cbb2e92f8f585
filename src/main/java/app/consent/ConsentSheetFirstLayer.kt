package app.consent

/** The first layer of the consent sheet, shown on the consent screen with [shownText]. */
data class ConsentSheetFirstLayer(override val shownText: ConsentTextId) : ConsentSheet {
    /**
     * Fixed surface: this layer is always shown on the consent screen.
     */
    override val surface: ConsentSurface
        get() = ConsentSurface.CONSENT_SCREEN
}
