package app.viewmodel

import app.home.model.LookupError

/** What recentContentLookup gives for a recent-activity item (written from its callers). */
sealed class LookupResult {
    class Found(val content: ContentData) : LookupResult()

    class Unresolved(val reason: LookupError) : LookupResult()
}
