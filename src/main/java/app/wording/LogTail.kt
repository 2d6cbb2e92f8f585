package app.wording

/**
 * Written from its readers (SpecialOfferFigures, SpecialOfferScreen, SpecialOfferOriginalView): how a special offer's
 * savings are worded: savings fetched from the store (with the plural quantity and the percent off), a percent off
 * for the country, or no savings line.
 */
sealed class LogTail

class FetchedSavings(val quantity: Int, val percentOff: Int) : LogTail()

class CountryCodes(val percentOff: Int) : LogTail()

object NoSavings : LogTail()
