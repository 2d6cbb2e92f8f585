package app.home.model

/** The command that changes nothing. */
object SessionResults : FadeCommand
