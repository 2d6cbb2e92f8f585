package app.consent

/** Signal names reported with a place decision. */
object ContentIdFactory {
    const val NO_SIGNAL_READABLE = "no_signal_readable"
    const val PLAY_COUNTRY = "play_country"
    const val TIME_ZONE = "time_zone"
    const val SYSTEM_LOCALE = "system_locale"
}
