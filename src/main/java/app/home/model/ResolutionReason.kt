package app.home.model

/** Why a post-paywall outcome was not exposed, as sent in `not_exposed_reason`. */
data class ResolutionReason(val wireName: String)
