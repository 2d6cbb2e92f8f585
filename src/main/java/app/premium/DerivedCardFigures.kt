package app.premium

/** Derived figures shown on cards. */
data class DerivedCardFigures(val monthlyPerWeekAmount: String, val yearlyPerWeekAmount: String, val savePercent: Int?)
