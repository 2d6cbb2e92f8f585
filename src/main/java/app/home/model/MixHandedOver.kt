package app.home.model

/**
 * A mix handed over to playback, tagged with whether the app left the
 * foreground since the tap.
 */
data class MixHandedOver(val mix: Any?, val appLeftForegroundSinceTap: Boolean)
