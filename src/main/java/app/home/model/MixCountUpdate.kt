package app.home.model

/** Marker type that MixSelector implements. */
interface MixCountUpdate
