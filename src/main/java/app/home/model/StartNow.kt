package app.home.model

/** Start the sound at once (no start delay). */
object StartNow : FadeCommand
