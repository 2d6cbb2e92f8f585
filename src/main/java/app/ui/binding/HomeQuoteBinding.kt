package app.ui.binding

/** The home quote-of-the-day card is an insight card (InsightCardBindingInflater builds it); its callers name it so. */
typealias HomeQuoteBinding = InsightCardItemBinding
