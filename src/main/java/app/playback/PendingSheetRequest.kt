package app.playback

/** Written from its reader (MainDestinationListener): the sheets to open once the user leaves the paywall screens. */
data class PendingSheetRequest(
    val openPlayer: Boolean,
    val openTimer: Boolean,
    val openBelreniaSound: Boolean,
)
