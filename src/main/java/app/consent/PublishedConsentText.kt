package app.consent

/** One published consent text: its id and its lines. */
data class PublishedConsentText(val textId: ConsentTextId, val lines: Map<ConsentLine, String>)
