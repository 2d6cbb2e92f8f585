package app.consent

data class ConsentSheetCustomize(
    override val shownText: AdUnitLabel,
) : RowSpec {
    /**
     * The kind is fixed, so only the shown text differs between instances.
     */
    override val kind: ConsentKind
        get() = ConsentKind.CONSENT_SCREEN_CUSTOMIZE
}
