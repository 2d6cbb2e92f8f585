package app.copy

/**
 * A refused wording, with the reasons it was refused.
 */
data class Refused(val reasons: List<*>) : com.google.android.gms.internal.play_billing.q0_2()
