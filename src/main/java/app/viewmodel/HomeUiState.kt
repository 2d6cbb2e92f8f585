package app.viewmodel

import app.sound.model.Quote

/** Written from its caller (HomeViewModel.loadQuoteOfDayInternal): Home's state, the quote of the day built from the loaded quotes. */
data class HomeUiState(val quoteOfTheDay: Quote? = null)
