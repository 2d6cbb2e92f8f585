package app.home.model

/** A classified failure's kind and its code, if it has one. */
data class Facts(val kind: FailureKind, val code: Long?)
