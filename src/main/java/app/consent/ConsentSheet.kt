package app.consent

/** A screen that showed the consent text and took an answer. */
interface ConsentSheet {
    val surface: ConsentSurface
    val shownText: ConsentTextId
}
