package app.consent

/** The consent was accepted; [text] is the published text it was given on. */
data class Accepted(val text: PublishedConsentText) : ConsentResult
