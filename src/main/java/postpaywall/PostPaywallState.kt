package postpaywall

import app.analytics.CloseContext
import app.home.model.PlayableItem

/** What one post-paywall run of PlaybackController has learned so far; its finally block reads it. */
class PostPaywallState {
    internal var assignment: CloseContext? = null
    var item: PlayableItem? = null
    var autoplayRequested = false
    var autoplayAttempted = false
}
