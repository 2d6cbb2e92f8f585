package app.copy

/** An accepted wording entry. */
data class Accepted(val value: WordingEntry) : com.google.android.gms.internal.play_billing.q0_2()
