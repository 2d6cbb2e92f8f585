package app.state

import app.sound.model.Quote

/**
 * State of the quote of the day on the insights screens: the quote (null when none is available),
 * whether it is still loading, and the message shown when it could not be had.
 */
data class ExportState(
    val quote: Quote? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
)
