package app.belrenia

/** Bounds how long the post-paywall session resolve may run before it reports a timeout. */
internal const val SESSION_TIMEOUT_MS = 2500L
