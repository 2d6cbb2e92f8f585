package app.viewmodel

import app.sound.model.Quote

/** What the home quote card shows: the quote of the day, or null before one is loaded. */
data class QuoteUiState(val quote: Quote?)
