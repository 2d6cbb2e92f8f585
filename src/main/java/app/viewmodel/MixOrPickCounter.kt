package app.viewmodel

/** One request to pick the home mixes: its running count and the time it was made. */
data class MixOrPickCounter(val count: Int, val timestampMillis: Long)
