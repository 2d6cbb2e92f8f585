package app.textrows

/** Pixel rows from start (inclusive) to end (exclusive). */
data class RowRange(val start: Int, val end: Int)
