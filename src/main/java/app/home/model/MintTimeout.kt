package app.home.model

/** A chunk call that ran out of time or answered nothing: no response. */
object MintTimeout : SessionEvent
