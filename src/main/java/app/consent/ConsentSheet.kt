package app.consent

/** A screen that showed the consent text and took an answer. */
interface ConsentSheet : TrackingRow {
    val surface: ConsentSurface
    val shownText: ConsentTextId

    /** The row the stored answer names: this sheet's surface and text. */
    override fun getRowKind(): ConsentSurface = surface

    override fun getRowAction(): ConsentTextId = shownText
}
