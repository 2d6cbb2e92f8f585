package app.copy

/**
 * A refused wording, with the reasons it was refused.
 */
data class Refused(val reasons: List<*>) : WordingResult()
