package app.consent

data class ConsentSheetCustomize(
    override val shownText: ConsentTextId,
) : ConsentSheet {
    /**
     * The surface is fixed, so only the shown text differs between instances.
     */
    override val surface: ConsentSurface
        get() = ConsentSurface.CONSENT_SCREEN_CUSTOMIZE
}
