package app.home.model

/** A step of a tapped mix while its sounds download. */
interface BatchEvent
